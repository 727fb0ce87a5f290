/*
 * Builds three NumberPicker wheels in makeCenterView, refills the city and county wheels from the
 * current province and city whenever an earlier wheel moves, and reads the three wheels back into
 * entities in onSubmit. The wheel fields are set only in makeCenterView, so province(), city(),
 * county() and onSubmit need it to have run first.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.Area;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

/**
 * Stand-in for AndroidPicker's AddressPicker: province, city and county wheels read from the
 * given provinces (the city and county wheels follow the wheel before them); reports the chosen
 * three (county null when the city has none).
 */
public class AddressPicker extends WheelPicker {

    private final ArrayList<Province> provinces;
    private boolean hideProvince;
    private NumberPicker provinceWheel, cityWheel, countyWheel;
    private OnAddressPickListener listener;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        super(activity);
        this.provinces = provinces;
    }

    public void setHideProvince(boolean hideProvince) {
        this.hideProvince = hideProvince;
    }

    /** Look setting; the stand-in keeps its plain look. */
    public void setShadowVisible(boolean visible) {
    }

    /** Look setting; the stand-in keeps its plain look. */
    public void setTextSizeAutoFit(boolean autoFit) {
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.listener = listener;
    }

    /**
     * Clamps to the last item, so index 5 on a 3-item list gives item 2; a null or empty list
     * gives null, which ends the chain in city() and county().
     */
    private static <T> T at(List<T> list, int index) {
        return list == null || list.isEmpty() ? null : list.get(Math.min(index, list.size() - 1));
    }

    private static String[] names(List<? extends Area> areas) {
        if (areas == null) return new String[0];
        String[] names = new String[areas.size()];
        for (int i = 0; i < names.length; i++) {
            String name = areas.get(i).getName();
            names[i] = name == null ? "" : name;
        }
        return names;
    }

    private Province province() {
        return at(provinces, provinceWheel.getValue());
    }

    private City city() {
        Province province = province();
        return province == null ? null : at(province.getCities(), cityWheel.getValue());
    }

    private County county() {
        City city = city();
        return city == null ? null : at(city.getCounties(), countyWheel.getValue());
    }

    private void updateCities() {
        Province province = province();
        setValues(cityWheel, names(province == null ? null : province.getCities()));
        updateCounties();
    }

    private void updateCounties() {
        City city = city();
        setValues(countyWheel, names(city == null ? null : city.getCounties()));
    }

    @Override
    View makeCenterView() {
        LinearLayout row = new LinearLayout(activity);
        provinceWheel = new NumberPicker(activity);
        cityWheel = new NumberPicker(activity);
        countyWheel = new NumberPicker(activity);
        row.addView(provinceWheel, wheelParams());
        row.addView(cityWheel, wheelParams());
        row.addView(countyWheel, wheelParams());
        if (hideProvince) provinceWheel.setVisibility(View.GONE);

        setValues(provinceWheel, names(provinces));
        updateCities();
        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateCities();
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateCounties();
            }
        });
        return row;
    }

    @Override
    void onSubmit() {
        if (listener != null) listener.onAddressPicked(province(), city(), county());
    }

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }
}
