/*
 * Splits bytes into records of length byte, flag byte and length-1 data bytes, keyed by flag, so a
 * repeated flag keeps its last record.
 */
package com.fenneto.out.meatprobe.utils;

import com.fenneto.out.meatprobe.bean.BleDataBean;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public class BleParseUtil {

	public static Map<Byte,BleDataBean> getSpecificData(byte[] data){
		Map<Byte,BleDataBean> datasmap = null;
		
		try {
			ByteBuffer byteBuffer = ByteBuffer.wrap(data); 
			byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
			if(data.length <= 2){
				return null;
			}
			// Stops on a zero length or when two or fewer bytes remain. A negative or overrunning
			// length throws, which yields null. E.g. 02 01 06 gives flag 01, data [06].
			while(byteBuffer.remaining() > 2){
				if(datasmap == null){
					datasmap = new HashMap<>();
				}
				byte length = byteBuffer.get();
				if(length == 0){
					break;
				}
				byte flag = byteBuffer.get();
				byte[] datas = new byte[length-1];
				byteBuffer.get(datas, 0, length-1);
				BleDataBean dataBean = new BleDataBean();
				dataBean.setFlag(flag);
				dataBean.setDatas(datas);
				dataBean.setLength(length);
				datasmap.put(flag, dataBean);
			}
			return datasmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
