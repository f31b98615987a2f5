// Stands in for AppUpdate's OnButtonClickListener (type only): a click on the update dialog's buttons.
package com.azhon.appupdate.listener;

public interface OnButtonClickListener {
    void onButtonClick(int id);
}
