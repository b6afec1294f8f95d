/*
 * Holds one filter option: a display name and a Boolean selection flag, both set by the
 * constructor and replaceable through setters. Because the flag is an object, it can also be null.
 */
package com.ixlerio.trip.bean;

// 筛选条件（名称及是否选中）

public class MuDiDiBean {

    private String name;
    private Boolean checked;

    public MuDiDiBean(String name, Boolean checked) {
        this.name = name;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }
}
