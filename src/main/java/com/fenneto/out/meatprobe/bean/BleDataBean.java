/*
 * A plain holder for one advertising structure: its length byte, its type flag and the bytes that
 * follow the flag. The setters do not check these fields against each other.
 */
package com.fenneto.out.meatprobe.bean;

/**
 * One advertising record: [length][flag][length-1 data bytes].
 */
public class BleDataBean {

    private byte length;
    private byte flag;
    private byte[] datas;

    public byte getLength() {
        return length;
    }

    public void setLength(byte length) {
        this.length = length;
    }

    public byte getFlag() {
        return flag;
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public byte[] getDatas() {
        return datas;
    }

    public void setDatas(byte[] datas) {
        this.datas = datas;
    }
}
