/*
 * Describes one file or folder entry as FileUtils builds it from a File, and greenDAO maps it to a
 * table keyed by the file name. All fields start from the constructor and can change through
 * setters. isCheck marks whether the entry is selected, and FileUtils starts it as false.
 */
package com.quavetor.cloudapp.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A file or folder on the device, as listed for upload; selected files are kept in FILE_INFO.
 */
@Entity
public class FileInfo {
    /**
     * The key is the bare name, not the path, so two files with the same name in different folders
     * share one key in the table.
     */
    @Id
    private String fileName;
    private String filePath;
    /**
     * In bytes. FileUtils stores 0 for folders.
     */
    private long fileSize;
    public boolean isDirectory;
    /**
     * Lower-case extension without the dot, or empty when the name has none.
     */
    private String suffix;
    /**
     * Already formatted as yyyy-MM-dd HH:mm in the device's time zone, not a raw timestamp.
     */
    private String time;
    private boolean isCheck;
    /**
     * Set when the suffix is one of the common image extensions.
     */
    private boolean isPhoto;

    public FileInfo(String fileName, String filePath, long fileSize, boolean isDirectory,
                    String suffix, String time, boolean isCheck, boolean isPhoto) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.isDirectory = isDirectory;
        this.suffix = suffix;
        this.time = time;
        this.isCheck = isCheck;
        this.isPhoto = isPhoto;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public boolean getIsDirectory() {
        return isDirectory;
    }

    public void setIsDirectory(boolean isDirectory) {
        this.isDirectory = isDirectory;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public boolean getIsPhoto() {
        return isPhoto;
    }

    public void setIsPhoto(boolean isPhoto) {
        this.isPhoto = isPhoto;
    }
}
