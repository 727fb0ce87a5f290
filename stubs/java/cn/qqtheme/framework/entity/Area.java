package cn.qqtheme.framework.entity;

/** Stand-in for AndroidPicker's area entity: one named place of the address list (JSON keys areaId, areaName). */
public abstract class Area {

    private String areaId;
    private String areaName;

    public String getAreaName() {
        return areaName;
    }

    public String getName() {
        return areaName;
    }
}
