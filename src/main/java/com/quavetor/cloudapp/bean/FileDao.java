/*
 * Static helpers that run FileInfo inserts, deletes, updates and queries through the FileInfoDao
 * of the session from CloudApplication.getDaoInstant(). Every call fetches that session again, so
 * it must be set up before any helper runs.
 */
package com.quavetor.cloudapp.bean;

import com.quavetor.cloudapp.CloudApplication;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class FileDao {

    /**
     * FILE_NAME is the primary key, so a row with the same name is replaced rather than added a
     * second time.
     */
    public static void insertFile(FileInfo fileInfo){
        CloudApplication.getDaoInstant().getFileInfoDao().insertOrReplace(fileInfo);
    }

    public static void deleteFile(FileInfo fileInfo){
        CloudApplication.getDaoInstant().getFileInfoDao().delete(fileInfo);
    }

    public static void updateFile(FileInfo fileInfo){
        CloudApplication.getDaoInstant().getFileInfoDao().update(fileInfo);
    }

    public static List<FileInfo> queryAll(){
        return CloudApplication.getDaoInstant().getFileInfoDao().loadAll();
    }

    public static void deleteAll(){
        CloudApplication.getDaoInstant().getFileInfoDao().deleteAll();
    }

    /**
     * Counts rows whose FILE_NAME equals the given name; because that column is the key, the count
     * is 0 or 1.
     */
    public static boolean isContain(String filename){
        FileInfoDao fileInfoDao = CloudApplication.getDaoInstant().getFileInfoDao();
        QueryBuilder<FileInfo> qb = fileInfoDao.queryBuilder();
        qb.where(FileInfoDao.Properties.FileName.eq(filename));
        long count = qb.buildCount().count();
        return count > 0;
    }
}
