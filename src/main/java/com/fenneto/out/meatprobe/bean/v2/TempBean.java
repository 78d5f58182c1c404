/*
 * Holds one temperature as a pair of float values, c and f.
 */
package com.fenneto.out.meatprobe.bean.v2;

import com.fenneto.out.meatprobe.utils.TempUtil;

import java.io.Serializable;

public class TempBean implements Serializable{
	
	private float c;
	private float f;
	
	/**
	 * Stores both values as given, without checking that they agree; getTempFromC and getTempFromF
	 * derive the missing value through TempUtil instead.
	 */
	public TempBean(float c, float f) {
		super();
		this.c = c;
		this.f = f;
	}
	
	public float getC() {
		return c;
	}

	public void setC(float c) {
		this.c = c;
	}

	public float getF() {
		return f;
	}

	public void setF(float f) {
		this.f = f;
	}

	public static TempBean getTemp(float c, float f){
		return new TempBean(c, f);
	}
	
	public static TempBean getTempFromC(float c){
		return new TempBean(c, TempUtil.cToF(c));
	}
	
	public static TempBean getTempFromF(float f){
		return new TempBean(TempUtil.fToC(f), f);
	}

}
