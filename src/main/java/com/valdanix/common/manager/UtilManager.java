/*
 * Eagerly created singleton returned by init; initDBName opens an xUtils database by name and
 * returns its DbManager, or null when opening throws.
 */
package com.valdanix.common.manager;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 工具初始化管理（xUtils数据库）
 */
public class UtilManager {

    private static final UtilManager instance = new UtilManager();

    private UtilManager() {
    }

    /**
     * 获取管理类
     */
    public static UtilManager init() {
        return instance;
    }

    /**
     * 打开指定名称的数据库，x.Ext.init之后调用
     *
     * @param dbName 数据库名称
     * @return 该数据库的DbManager，打开失败时为null
     */
    public DbManager initDBName(String dbName) {
        try {
            return x.getDb(new DbManager.DaoConfig().setDbName(dbName));
        } catch (DbException e) {
            e.printStackTrace();
            // Callers must handle null, since the exception is only printed.
            return null;
        }
    }
}
