/*
 * Wraps an ORMLite Dao for ProbeInfo records, fetched from the DatabaseHelper singleton. It offers
 * upsert, insert-if-absent, batch create, deletes, update and lookups by id or by the mac column.
 * SQL errors are caught inside each method. Void calls then return quietly, and lookups return
 * null, so callers cannot tell a failure from a missing row.
 */
package com.fenneto.out.meatprobe.dao;

import android.content.Context;

import com.fenneto.out.meatprobe.model.ProbeInfo;
import com.fenneto.out.meatprobe.utils.sql.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class ProbeInfoDao {

	private Dao<ProbeInfo, Integer> dao;

	public ProbeInfoDao(Context context) {
		try {
			dao = DatabaseHelper.getInstance(context).getDao(ProbeInfo.class);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建一条数据，如果存在则更新，不存在则创建
	 * 
	 * @param info
	 */
	public void create(ProbeInfo info) {
		try {
			// ORMLite updates an existing row with the same id, otherwise it inserts a new one.
			dao.createOrUpdate(info);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void createList(List<ProbeInfo> info){
		try {
			// Inserts every element of the list; an id clash raises SQLException, which is only
			// printed.
			dao.create(info);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建一条数据，如果不存在则创建
	 * 
	 * @param info
	 */
	public void insert(ProbeInfo info) {
		try {
			dao.createIfNotExists(info);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据ID删除
	 * 
	 * @param id
	 */
	public void delete(int id) {
		try {
			// A failure is dropped without printing a trace.
			dao.deleteById(id);
		} catch (java.sql.SQLException e) {

		}
	}

	/**
	 * 删除一条数据
	 * 
	 * @param info
	 */
	public void delete(ProbeInfo info) {
		try {
			dao.delete(info);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除一个List中的数据
	 * 
	 * @param info
	 */
	public void deleteList(List<ProbeInfo> info) {
		try {
			dao.delete(info);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除所有数据
	 */
	public void deleteAll() {
		try {
			// Queries all rows and then deletes them; any exception from either step is ignored.
			List<ProbeInfo> info = dao.queryForAll();
			dao.delete(info);
		} catch (Exception e) {
		}
	}

	/**
	 * 更新一条数据
	 * 
	 * @param info
	 */
	public void update(ProbeInfo info) {
		try {
			dao.update(info);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取全部数据
	 * 
	 * @return
	 */
	public List<ProbeInfo> queryAll() {
		List<ProbeInfo> info = null;
		try {
			info = dao.queryForAll();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * 根据ID获取数据
	 * 
	 * @param id
	 * @return
	 */
	public ProbeInfo queryById(int id) {
		ProbeInfo data = null;
		try {
			data = dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 根据MAC获取数据
	 * 
	 * @param mac
	 * @return
	 */
	public ProbeInfo queryByMac(String mac) {
		try {
			QueryBuilder<ProbeInfo, Integer> qb = dao.queryBuilder();
			// If several rows share this mac, queryForFirst returns only one of them; null means
			// no match or a failed query.
			qb.where().eq("mac", mac);
			return qb.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

}
