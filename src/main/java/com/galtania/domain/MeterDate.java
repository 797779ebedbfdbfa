/*
 * Holds one meter reading: a lux value, a temperature kept as text, its own id, and did, the id of
 * the document it belongs to.
 */
package com.galtania.domain;

public class MeterDate {
    private int id;
    private String tem;//温度
    private float lux;//照度
    private int did;//关联文件的id

    public MeterDate() {
    }

    /**
     * Sets only the readings; id and did stay 0 until their setters are called.
     */
    public MeterDate(String tem, float lux) {
        this.tem = tem;
        this.lux = lux;
    }

    public MeterDate(int id, String tem, float lux, int did) {
        this.id = id;
        this.tem = tem;
        this.lux = lux;
        this.did = did;
    }

    public String getTem() {
        return tem;
    }

    public void setTem(String tem) {
        this.tem = tem;
    }

    public float getLux() {
        return lux;
    }

    public void setLux(float lux) {
        this.lux = lux;
    }

    public int getId() {
        return id;
    }

    public int getDid() {
        return did;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDid(int did) {
        this.did = did;
    }
}
