/*
 * Turns device folders into FileInfo lists. fileFilter lists and orders a folder, and both
 * getFileInfosFromFileArray overloads map Files or paths through one shared getFileInfo step.
 * getSuffix feeds both the image check there and the icon choice in getFileTypeImageId.
 * FormatFileSize gives a readable size string.
 */
package com.quavetor.cloudapp.common;

import android.content.Context;
import android.os.Environment;

import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.bean.FileInfo;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FileUtils {

    public static boolean isSDExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Uses binary units with two decimals. For example, 1023 gives "1023B", 1536 gives 1536 / 1024
     * = "1.50KB", and 3145728 gives "3.00MB". From 1 GiB on the result stays in GB.
     */
    public static String FormatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * The visible entries of a folder, folders first, then by name; null when it cannot be read.
     */
    public static File[] fileFilter(File dir) {
        File[] files = dir.listFiles(file -> !file.isHidden());
        if (files != null) {
            // Folders sort before files whatever their names. Within each kind names compare
            // ignoring case, so "b" comes before "C".
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory()
                    ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
        }
        return files;
    }

    /**
     * files must not be null, so a null from fileFilter for an unreadable folder has to be handled
     * before this call.
     */
    public static List<FileInfo> getFileInfosFromFileArray(File[] files) {
        List<FileInfo> infos = new ArrayList<>();
        for (File file : files) {
            infos.add(getFileInfo(file));
        }
        return infos;
    }

    public static List<FileInfo> getFileInfosFromFileArray(List<String> paths) {
        List<FileInfo> infos = new ArrayList<>();
        for (String path : paths) {
            infos.add(getFileInfo(new File(path)));
        }
        return infos;
    }

    private static FileInfo getFileInfo(File file) {
        String suffix = getSuffix(file.getName());
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(file.lastModified()));
        boolean isPhoto = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp").contains(suffix);
        // Folders get size 0 instead of file.length(), and every entry starts unchecked.
        return new FileInfo(file.getName(), file.getAbsolutePath(), file.isDirectory() ? 0 : file.length(),
                file.isDirectory(), suffix, time, false, isPhoto);
    }

    private static String getSuffix(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // Returns the text after the last dot, lower-cased. "Photo.JPG" gives "jpg", "a.tar.gz"
        // gives "gz", and a name without a dot gives "", which falls to the other icon.
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * The icon of a file by its type.
     */
    public static int getFileTypeImageId(Context context, String fileName) {
        // Matches on the same lower-cased suffix, so "X.PNG" gets the image icon.
        switch (getSuffix(fileName)) {
            case "apk":
                return R.drawable.ic_file_apk;
            case "jpg", "jpeg", "png", "gif", "bmp", "webp":
                return R.drawable.ic_file_image;
            case "mp4", "3gp", "avi", "mkv", "mov":
                return R.drawable.ic_file_video;
            case "mp3", "wav", "aac", "flac", "ogg":
                return R.drawable.ic_file_audio;
            case "zip", "rar", "7z", "tar", "gz":
                return R.drawable.ic_file_zip;
            case "txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf":
                return R.drawable.ic_file_text;
            default:
                return R.drawable.ic_file_other;
        }
    }
}
