/*
 * Holds the live state of one probe: target and current meat and grill temperatures in both
 * scales, a countdown duration and a rolling history of at most 50 ProbeData samples. Readings
 * come in as 8-byte packets through addData, or as simulated rises through addTestData. Both paths
 * update the current Celsius and Fahrenheit fields and append to the same history list. isMeatWarn
 * and isGrillWarn compare current against target Celsius values, and getTargetTime adds the
 * hour/minute duration to updateTime. The three warning flags are plain stored values that nothing
 * in this class sets.
 */
package com.fenneto.out.meatprobe.bean;

import com.fenneto.out.meatprobe.utils.TempUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProbeBean implements Serializable {

	public static final String DEFAULT_INIT_STR_TEMP = "---";
	/**
	 * The current fields start at -1, so against the default target of 0 isMeatWarn and
	 * isGrillWarn stay false until a first reading of 0 or more is stored.
	 */
	public static final int DEFAULT_INIT_TEMP = -1;
	private String name;
	private String childName;

	private int targetMeatC = 0;// 目标肉温
	private int targetMeatF = 0;
	private int targetGrillC = 0;// 目标环境温度
	private int targetGrillF = 0;
	private int currentMeatC = DEFAULT_INIT_TEMP;// 当前肉温
	private int currentMeatF = DEFAULT_INIT_TEMP;
	private int currentGrillC = DEFAULT_INIT_TEMP;// 当前环境温度
	private int currentGrillF = DEFAULT_INIT_TEMP;
	private int hour = 0;
	private int minute = 0;
	private Date createTime;
	private Date updateTime;
	private String mac;

	/**
	 * Oldest sample first; addData and addTestData append at the end and drop index 0, which caps
	 * the list at 50 entries.
	 */
	private List<ProbeData> datas = new ArrayList<ProbeData>();

	/**
	 * Stored flags only, kept apart from isMeatWarn/isGrillWarn, which compute their answer from
	 * the temperatures on every call.
	 */
	private boolean meatWarning = false;
	private boolean grillWarning = false;
	private boolean timeWarning = false;

	/**
	 * Returns -1 and changes nothing unless the packet is exactly 8 bytes; otherwise returns the
	 * history size after the new sample is added and trimmed. Only bytes 4 to 7 are read here.
	 */
	public int addData(byte[] data) {

		if (data == null || data.length != 8)
			return -1;

		// Each pair is read as an unsigned big-endian 16-bit value; adding 256 to a negative byte
		// undoes Java's signed bytes. For example, bytes 0x01 and 0xF4 give 1*256 + 244 = 500.
		int meatTemp = (data[4]<0?(data[4]+256):data[4])*256+(data[5]<0?(data[5]+256):data[5]);
		int grillTemp = (data[6]<0?(data[6]+256):data[6])*256+(data[7]<0?(data[7]+256):data[7]);
		// Integer division drops the last decimal digit, so 500 becomes 50 and 505 also becomes
		// 50.
		meatTemp = meatTemp / 10;
		grillTemp = grillTemp / 10;
		currentMeatC = meatTemp;
		currentMeatF = (int) TempUtil.cToF(currentMeatC);
		currentGrillC = grillTemp;
		currentGrillF = (int) TempUtil.cToF(currentGrillC);
		ProbeData p = new ProbeData(System.currentTimeMillis(), meatTemp, grillTemp);
		datas.add(p);
		// One append can push the size to at most 51, so removing a single entry is enough to keep
		// the cap.
		if (datas.size() > 50) {
			datas.remove(0);
		}
		return datas.size();
	}
	
	/**
	 * Simulates a heating curve with no packet input and returns the history size, like addData.
	 */
	public int addTestData() {
		
		System.out.println("addTestData");

		int meatTemp;
		int grillTemp;
		// The first sample is a 0/0 baseline; the current fields are left untouched, so they keep
		// -1 until the second call.
		if (datas.isEmpty()) {
			meatTemp = 0;
			grillTemp = 0;
			ProbeData p = new ProbeData(System.currentTimeMillis(), meatTemp, grillTemp);
			datas.add(p);
		} else {
			// 每次增加肉温为3~8度
			meatTemp = (int)(Math.random() * 6 + 3);
			// 每次增加环温为5~15度
			grillTemp = (int)(Math.random() * 11 + 5);
			ProbeData last = datas.get(datas.size() - 1);
			// The rise is added to the last stored Celsius values, so the simulated temperatures
			// climb on every call after the first.
			meatTemp += last.getMeatTempC();
			grillTemp += last.getGrillTempC();
			currentMeatC = meatTemp;
			currentMeatF = (int) TempUtil.cToF(currentMeatC);
			currentGrillC = grillTemp;
			currentGrillF = (int) TempUtil.cToF(currentGrillC);
			ProbeData p = new ProbeData(System.currentTimeMillis(), meatTemp, grillTemp);
			datas.add(p);
			if (datas.size() > 50) {
				datas.remove(0);
			}
		}
		
		System.out.println("addTestData datas.size=" + datas.size());
		return datas.size();
	}

	/**
	 * True once the current value reaches the target. For example, with target 60 a reading of 60
	 * gives true and 59 gives false.
	 */
	public boolean isMeatWarn() {
		return targetMeatC <= currentMeatC;
	}

	public boolean isGrillWarn() {
		return targetGrillC <= currentGrillC;
	}
	/**
	 * 获得目标时间
	 * @return 目标时间未到时返回目标时间；-1表示目标时间已到；
	 */
	public long getTargetTime(){
		long now = System.currentTimeMillis();
		// The duration is counted from updateTime, which has to be set before this is called. For
		// example, 1 h 30 min is 90 * 60 * 1000 = 5,400,000 ms.
		long needTime = (getHour() * 60 + getMinute())* 60 * 1000;
		long targetTime = getUpdateTime().getTime() + needTime;
		// A deadline exactly equal to now already counts as reached.
		if(targetTime <= now){
			return -1;
		}else{
			return targetTime;
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getChildName() {
		return childName;
	}

	public void setChildName(String childName) {
		this.childName = childName;
	}

	public int getTargetMeatC() {
		return targetMeatC;
	}

	/**
	 * The Celsius and Fahrenheit setters are independent; nothing here converts one into the
	 * other.
	 */
	public void setTargetMeatC(int targetMeatC) {
		this.targetMeatC = targetMeatC;
	}

	public int getTargetMeatF() {
		return targetMeatF;
	}

	public void setTargetMeatF(int targetMeatF) {
		this.targetMeatF = targetMeatF;
	}

	public int getTargetGrillC() {
		return targetGrillC;
	}

	public void setTargetGrillC(int targetGrillC) {
		this.targetGrillC = targetGrillC;
	}

	public int getTargetGrillF() {
		return targetGrillF;
	}

	public void setTargetGrillF(int targetGrillF) {
		this.targetGrillF = targetGrillF;
	}

	public int getCurrentMeatC() {
		return currentMeatC;
	}

	public void setCurrentMeatC(int currentMeatC) {
		this.currentMeatC = currentMeatC;
	}

	public int getCurrentMeatF() {
		return currentMeatF;
	}

	public void setCurrentMeatF(int currentMeatF) {
		this.currentMeatF = currentMeatF;
	}

	public int getCurrentGrillC() {
		return currentGrillC;
	}

	public void setCurrentGrillC(int currentGrillC) {
		this.currentGrillC = currentGrillC;
	}

	public int getCurrentGrillF() {
		return currentGrillF;
	}

	public void setCurrentGrillF(int currentGrillF) {
		this.currentGrillF = currentGrillF;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public static int getDefaultInitTemp() {
		return DEFAULT_INIT_TEMP;
	}
	
	public String getTime(){
		StringBuilder builder = new StringBuilder();
		// Pads values below 10 with a leading zero, so hour 5 and minute 7 give "05:07".
		builder.append("" + (hour < 10? ("0" + hour):hour) + ":");
		builder.append(minute < 10? ("0" + minute):minute);
		return builder.toString();
	}

	/**
	 * Returns the live list; changes through it, or a list passed to setDatas, are what addData
	 * later appends to and trims.
	 */
	public List<ProbeData> getDatas() {
		return datas;
	}

	public void setDatas(List<ProbeData> datas) {
		this.datas = datas;
	}

	public boolean isMeatWarning() {
		return meatWarning;
	}

	public void setMeatWarning(boolean meatWarning) {
		this.meatWarning = meatWarning;
	}

	public boolean isGrillWarning() {
		return grillWarning;
	}

	public void setGrillWarning(boolean grillWarning) {
		this.grillWarning = grillWarning;
	}

	public boolean isTimeWarning() {
		return timeWarning;
	}

	public void setTimeWarning(boolean timeWarning) {
		this.timeWarning = timeWarning;
	}
}
