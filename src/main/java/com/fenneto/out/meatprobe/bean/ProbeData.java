/*
 * One timestamped sample of meat and grill temperature, kept in both Celsius and Fahrenheit.
 */
package com.fenneto.out.meatprobe.bean;

import com.fenneto.out.meatprobe.utils.TempUtil;

import java.io.Serializable;

public class ProbeData implements Serializable {

	private long createTime;
	
	// c代表摄氏度,f代表华氏度
	private int meatTempC;
	private int meatTempF;
	private int grillTempC;
	private int grillTempF;

	public ProbeData() {
	}

	/**
	 * The Fahrenheit fields are derived from the Celsius arguments through TempUtil.cToF and cut
	 * to int.
	 */
	public ProbeData(long createTime, int meatTempC, int grillTempC) {
		super();
		this.createTime = createTime;
		this.meatTempC = meatTempC;
		this.grillTempC = grillTempC;
		this.meatTempF = (int) TempUtil.cToF(meatTempC);
		this.grillTempF = (int) TempUtil.cToF(grillTempC);
	}
	
	/**
	 * Copies only the Celsius temperatures and recomputes Fahrenheit from them; createTime is kept
	 * as it is.
	 */
	public void copy(ProbeData of){
		this.meatTempC = of.getMeatTempC();
		this.grillTempC = of.getGrillTempC();
		this.meatTempF = (int) TempUtil.cToF(meatTempC);
		this.grillTempF = (int) TempUtil.cToF(grillTempC);
	}
	
	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getMeatTempC() {
		return meatTempC;
	}

	/**
	 * The setters store one field each; setting a Celsius value does not update its Fahrenheit
	 * partner.
	 */
	public void setMeatTempC(int meatTemp) {
		this.meatTempC = meatTemp;
	}

	public int getMeatTempF() {
		return meatTempF;
	}

	public void setMeatTempF(int meatTempF) {
		this.meatTempF = meatTempF;
	}

	public int getGrillTempC() {
		return grillTempC;
	}

	public void setGrillTempC(int grillTemp) {
		this.grillTempC = grillTemp;
	}

	public int getGrillTempF() {
		return grillTempF;
	}

	public void setGrillTempF(int grillTempF) {
		this.grillTempF = grillTempF;
	}
}
