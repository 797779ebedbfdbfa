package com.galtania.domain;

/**
 * One saved file of readings: its type ("Real" or "Storage"), title, date, remarks and the
 * temperature and lux units the readings were taken in. id is the database row id.
 */
public class Document {
    private int id;
    private String file_type;//文件类型
    private String file_title;//文件标题
    private String file_time;//保存日期
    private String remarks;//备注
    private String tem_unit;//温度单位
    private String lux_unit;//照度单位

    public Document() {
    }

    public Document(String file_type, String file_title, String file_time, String remarks,
                    String tem_unit, String lux_unit) {
        this.file_type = file_type;
        this.file_title = file_title;
        this.file_time = file_time;
        this.remarks = remarks;
        this.tem_unit = tem_unit;
        this.lux_unit = lux_unit;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public String getFile_title() {
        return file_title;
    }

    public void setFile_title(String file_title) {
        this.file_title = file_title;
    }

    public String getFile_time() {
        return file_time;
    }

    public void setFile_time(String file_time) {
        this.file_time = file_time;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getTem_unit() {
        return tem_unit;
    }

    public void setTem_unit(String tem_unit) {
        this.tem_unit = tem_unit;
    }

    public String getLux_unit() {
        return lux_unit;
    }

    public void setLux_unit(String lux_unit) {
        this.lux_unit = lux_unit;
    }
}
