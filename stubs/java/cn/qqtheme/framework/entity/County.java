package cn.qqtheme.framework.entity;

/** Stand-in for AndroidPicker's County. */
public class County extends Area {
}
