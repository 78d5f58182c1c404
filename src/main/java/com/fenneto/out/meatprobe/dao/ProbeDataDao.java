/*
 * Wraps an ORMLite Dao for model ProbeData records, which the DatabaseHelper singleton supplies.
 * Every method catches SQL failures itself. Void methods then end without effect, and query
 * methods return null in place of a result. Rows can be removed by primary key, by object, by
 * list, by their task_id or probe_id column, or all at once.
 */
package com.fenneto.out.meatprobe.dao;

import android.content.Context;

import com.fenneto.out.meatprobe.model.ProbeData;
import com.fenneto.out.meatprobe.utils.sql.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.List;

public class ProbeDataDao {

	private Dao<ProbeData, Integer> dao;

	public ProbeDataDao(Context context) {
		try {
			// If getDao throws, the trace is printed and the object is still built with dao left
			// null.
			dao = DatabaseHelper.getInstance(context).getDao(ProbeData.class);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建一条数据，如果存在则更新，不存在则创建
	 * 
	 * @param data
	 */
	public void create(ProbeData data) {
		try {
			// ORMLite updates the row when a row with the same id already exists, and inserts it
			// otherwise.
			dao.createOrUpdate(data);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建一条数据，如果不存在则创建
	 * 
	 * @param data
	 */
	public void insert(ProbeData data) {
		try {
			// ORMLite inserts only when no row with this id exists; an existing row is left
			// unchanged.
			dao.createIfNotExists(data);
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
			// A failure here is dropped without printing a trace, unlike most other methods.
			dao.deleteById(id);
		} catch (java.sql.SQLException e) {
			
		}
	}
	

	/**
	 * 根据任务ID删除
	 * 
	 * @param taskId
	 */
	public void deleteByTaskId(int taskId) {
		try {
			DeleteBuilder<ProbeData, Integer> db = dao.deleteBuilder();
			// Builds a single equality clause on the task_id column and deletes every matching row
			// in one statement.
			db.setWhere(db.where().eq("task_id", taskId));
			db.delete();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 根据探针ID删除
	 * 
	 * @param probeId
	 */
	public void deleteByProbeId(int probeId) {
		try {
			DeleteBuilder<ProbeData, Integer> db = dao.deleteBuilder();
			db.setWhere(db.where().eq("probe_id", probeId));
			db.delete();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除一条数据
	 * 
	 * @param data
	 */
	public void delete(ProbeData data) {
		try {
			dao.delete(data);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除一个List中的数据
	 * 
	 * @param datas
	 */
	public void deleteList(List<ProbeData> datas) {
		try {
			dao.delete(datas);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除所有数据
	 */
	public void deleteAll() {
		try {
			// Loads every row and then deletes that list; any exception from either step is
			// ignored.
			List<ProbeData> datas = dao.queryForAll();
			dao.delete(datas);
		} catch (Exception e) {
		}
	}

	/**
	 * 更新一条数据
	 * 
	 * @param data
	 */
	public void update(ProbeData data) {
		try {
			dao.update(data);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取全部数据
	 * 
	 * @return
	 */
	public List<ProbeData> queryAll() {
		// Stays null when the query fails, so callers receive null rather than an empty list.
		List<ProbeData> datas = null;
		try {
			datas = dao.queryForAll();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return datas;
	}

	
	/**
	 * 根据ID获取数据
	 * 
	 * @param id
	 * @return
	 */
	public ProbeData queryById(int id) {
		ProbeData data = null;
		try {
			data = dao.queryForId(id);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 根据任务ID获取数据
	 * 
	 * @param taskId
	 * @return
	 */
	public List<ProbeData> queryByTask(int taskId) {
		try {
			QueryBuilder<ProbeData, Integer> qb = dao.queryBuilder();
			qb.where().eq("task_id", taskId);
			// Returns at most 10 rows for the task, highest id first, or null if the query fails.
			qb.limit(10L);
			qb.orderBy("id", false);
			return qb.query();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

}
