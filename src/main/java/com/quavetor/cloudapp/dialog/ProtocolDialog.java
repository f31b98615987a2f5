/*
 * Shows a non-cancelable agreement dialog as soon as it is constructed. The agreement text gets
 * one colored range from the first 《 to the last 》, plus two clickable spans that open
 * WebViewActivity with different page extras. Confirming saves acceptance through AppUtil,
 * dismisses the dialog and calls the listener. Declining exits the process.
 */
package com.quavetor.cloudapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.h5.WebViewActivity;

public class ProtocolDialog {

    private final Context context;
    /**
     * Must be set before the user taps confirm, since the confirm handler calls it without a null
     * check.
     */
    private AgreeProtocolListener listener;

    public AgreeProtocolListener getListener() {
        return listener;
    }

    public void setListener(AgreeProtocolListener listener) {
        this.listener = listener;
    }


    public ProtocolDialog(Context context) {
        this.context = context;
        // The dialog is built and shown inside the constructor, so setListener can only follow
        // construction.
        dialog(context);
    }

    private void dialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.Dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_protocol, null);
        dialog.setContentView(view);
        TextView content = view.findViewById(R.id.tv_content);
        String textStr = context.getString(R.string.str_protocol);
        SpannableStringBuilder builder = new SpannableStringBuilder(ProtocolDialog.ToDBC(textStr));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#3284FF"));
        // Offsets are taken from the original string. ToDBC keeps the length unchanged, so they
        // still match the builder. If no 《 is present, indexOf returns -1 and setSpan throws.
        builder.setSpan(colorSpan,textStr.indexOf("《"),textStr.lastIndexOf("》")+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setMovementMethod(LinkMovementMethod.getInstance());
        // The first link covers exactly five characters from the first 《, so indices 10 to 15 when
        // it sits at index 10. The second link runs from the last 《 through the last 》.
        builder.setSpan(new TextClickableSpan(context,0),textStr.indexOf("《"),textStr.indexOf("《")+5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new TextClickableSpan(context,1),textStr.lastIndexOf("《"),textStr.lastIndexOf("》")+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setText(builder);
        // An alpha of zero hides the background flash when a link is tapped.
        content.setHighlightColor(Color.parseColor("#00000000"));
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            AppUtil.saveProtocol(context.getApplicationContext());
            dialog.dismiss();
            listener.sureProtocol();
        });

        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            System.exit(0);
            System.gc();
        });

        // Neither back nor an outside tap can close the dialog, leaving confirm and cancel as the
        // only exits.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Maps full-width characters to their single-width forms one for one. 12288 becomes 32, and
     * codes from 65281 to 65374 move down by 65248, so 65296 becomes 48. Every other character
     * passes through unchanged.
     */
    private static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++)
            if (c[i] == 12288)                              //全角空格
                c[i] = (char) 32;
            else if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        return new String(c);
    }

    public interface AgreeProtocolListener {
        void sureProtocol();
    }

    static class TextClickableSpan extends ClickableSpan{

        private final Context context;
        private final int type;

        TextClickableSpan(Context context,int type){
            this.context =context;
            this.type = type;
        }

        @Override
        public void onClick( View widget) {
            Intent intent = new Intent(context,WebViewActivity.class);
            // Type 0 sends the extra value 1, and any other type sends 2.
            intent.putExtra( "WEB_VIEW_NAME",type==0?1:2);
            context.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
           // Not calling the base method skips its link styling, so the text keeps the color from
           // the ForegroundColorSpan and shows no underline.
           ds.setUnderlineText(false);
        }
    }

}
