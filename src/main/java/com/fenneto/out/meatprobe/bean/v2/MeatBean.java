/*
 * Describes one meat entry: an id, a name, one of the four TYPE_ category bytes, the rid and pid
 * values, and an optional TempBean. The five constructors differ only in which of these fields
 * they fill. Any field a constructor skips keeps its default: null for name and temp, 0 for rid
 * and -1 for pid. Only the last constructor sets pid.
 */
package com.fenneto.out.meatprobe.bean.v2;

import java.io.Serializable;

public class MeatBean implements Serializable{
	
	/**
	 * 自定义
	 */
	public static final byte TYPE_CUSTOM = 0;
	/**
	 * The type field is expected to hold one of these four values, but no constructor or setter
	 * checks it.
	 */
	public static final byte TYPE_COMMON = 1;
	public static final byte TYPE_VARIOUS = 2;
	public static final byte TYPE_VARIOUS_CHILD = 3;
	
	private int id;
	private String name;// 名称
	private byte type;// 肉种类别,TYPE_CUSTOM或者TYPE_*
	private int rid;
	private int pid = -1;// 父ID，默认-1
	private TempBean temp;// 温度
	
	public MeatBean(int id, byte type) {
		super();
		this.id = id;
		this.type = type;
	}
	
	public MeatBean(int id, byte type, TempBean temp) {
		super();
		this.id = id;
		this.type = type;
		this.temp = temp;
	}

	public MeatBean(int id, int rid, String name, byte type) {
		super();
		this.id = id;
		this.rid = rid;
		this.name = name;
		this.type = type;
	}

	public MeatBean(int id, int rid, String name, byte type, TempBean temp) {
		super();
		this.id = id;
		this.rid = rid;
		this.name = name;
		this.type = type;
		this.temp = temp;
	}
	
	/**
	 * This is the only constructor that takes pid; it leaves rid at 0.
	 */
	public MeatBean(int id, String name, byte type, int pid, TempBean temp) {
		super();
		this.id = id;
		this.name = name;
		this.type = type;
		this.pid = pid;
		this.temp = temp;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public int getRid() {
		return rid;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}
	
	public int getPid() {
		return pid;
	}
	
	public void setPid(int pid) {
		this.pid = pid;
	}
	
	public TempBean getTemp() {
		return temp;
	}
	
	public void setTemp(TempBean temp) {
		this.temp = temp;
	}
	
}
