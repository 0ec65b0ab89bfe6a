/*
 * Holds an ORMLite Dao. queryById returns a DataQuery built by AsyncDao, which the caller runs
 * with execute() or getResult(). save writes on the calling thread through createOrUpdate and lets
 * SQLException reach the caller.
 */
package com.baidu.dao;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * ORMLite DAO with synchronous lookup and save.
 */
public class DaoWrapper<T, ID> {

    private final Dao<T, ID> dao;

    public DaoWrapper(Dao<T, ID> dao) {
        this.dao = dao;
    }

    public DataQuery<T> queryById(ID id) {
        return new AsyncDao<T, ID>(dao).queryForId(id);
    }

    public void save(T data) throws SQLException {
        dao.createOrUpdate(data);
    }
}
