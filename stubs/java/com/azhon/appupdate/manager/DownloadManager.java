// Stands in for AppUpdate's DownloadManager (type only: the app declares a field of this type and never uses it).
package com.azhon.appupdate.manager;

public class DownloadManager {
}
