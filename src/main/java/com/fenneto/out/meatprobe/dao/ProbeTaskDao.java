/*
 * Wraps an ORMLite Dao for ProbeTask records, obtained from the DatabaseHelper singleton. It
 * mirrors the other probe DAOs: upsert, insert-if-absent, batch create, deletes by id, object,
 * list, probe_id or all rows, update, and lookups. Each method catches SQL errors itself. Void
 * calls then end quietly, and queries return null. queryByProbeId returns only one task per probe
 * even if more rows match.
 */
package com.fenneto.out.meatprobe.dao;

import android.content.Context;

import com.fenneto.out.meatprobe.model.ProbeTask;
import com.fenneto.out.meatprobe.utils.sql.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.List;

public class ProbeTaskDao {

	private Dao<ProbeTask, Integer> dao;

	public ProbeTaskDao(Context context) {
		try {
			// On failure the trace is printed and dao stays null for every later call.
			dao = DatabaseHelper.getInstance(context).getDao(ProbeTask.class);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建一条数据，如果存在则更新，不存在则创建
	 * 
	 * @param task
	 */
	public void create(ProbeTask task) {
		try {
			// ORMLite updates the row when its id already exists, and inserts it otherwise.
			dao.createOrUpdate(task);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void createList(List<ProbeTask> task) {
		try {
			// Inserts each task in the list; an SQLException from any insert is only printed.
			dao.create(task);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建一条数据，如果不存在则创建
	 * 
	 * @param task
	 */
	public void insert(ProbeTask task) {
		try {
			dao.createIfNotExists(task);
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
	 * @param task
	 */
	public void delete(ProbeTask task) {
		try {
			dao.delete(task);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除一个List中的数据
	 * 
	 * @param datas
	 */
	public void deleteList(List<ProbeTask> datas) {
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
			// Loads all rows, then deletes that list; any exception from either step is ignored.
			List<ProbeTask> datas = dao.queryForAll();
			dao.delete(datas);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 删除探针ID的任务
	 */
	public void deleteByProbeId(int probeId) {
		try {
			DeleteBuilder<ProbeTask, Integer> db = dao.deleteBuilder();
			// Deletes every task whose probe_id column matches, in one statement.
			db.setWhere(db.where().eq("probe_id", probeId));
			db.delete();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新一条数据
	 * 
	 * @param task
	 */
	public void update(ProbeTask task) {
		try {
			dao.update(task);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取全部数据
	 * 
	 * @return
	 */
	public List<ProbeTask> queryAll() {
		List<ProbeTask> tasks = null;
		try {
			tasks = dao.queryForAll();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return tasks;
	}

	/**
	 * 根据ID获取数据
	 * 
	 * @param id
	 * @return
	 */
	public ProbeTask queryById(int id) {
		ProbeTask task = null;
		try {
			task = dao.queryForId(id);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return task;
	}

	/**
	 * 根据探针iD获取任务
	 * 
	 * @param probeId
	 * @return
	 */
	public ProbeTask queryByProbeId(int probeId) {
		try {
			QueryBuilder<ProbeTask, Integer> qb = dao.queryBuilder();
			qb.where().eq("probe_id", probeId);
			// Returns the first matching task, or null when none matches or the query fails.
			return qb.queryForFirst();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

}
