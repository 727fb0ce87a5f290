package cn.qqtheme.framework.entity;

/** Stand-in for AndroidPicker's area entity: one named place of the address list (JSON key areaName). */
public abstract class Area {

    private String areaName;

    public String getName() {
        return areaName;
    }
}
