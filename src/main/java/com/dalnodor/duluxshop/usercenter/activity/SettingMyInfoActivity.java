/*
 * Shows the user's profile (avatar, name, sex, birthday, position and address) from the cached
 * user and lets each item be changed. Name and position are edited on separate screens, and
 * onResume re-reads the cache so their new values appear when this screen returns. Sex, birthday
 * and address are chosen in picker dialogs and sent to the user service, each with its own leading
 * number. On success the cached user is updated and saved, the matching text view is set and
 * completeUserInfo is fired. A new avatar goes through selectAvatar, the image selector,
 * onActivityResult, uploadImage (compression), uploadImg (upload) and editAvatar, and each step
 * starts the next one only when it succeeds.
 */
package com.dalnodor.duluxshop.usercenter.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalnodor.duluxshop.BaseFragmentActivity;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.entity.DTO.BaseDTO;
import com.dalnodor.duluxshop.entity.DTO.UploadDTO;
import com.dalnodor.duluxshop.entity.UserEntity;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.utils.UserTools;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * @describe：设置-个人信息
 */
public class SettingMyInfoActivity extends BaseFragmentActivity {

    /**
     * Asks for storage-read and camera permission together. With several permissions,
     * RxPermissions emits true only if all of them are granted, and only then the single-choice
     * image selector opens with REQUEST_IMAGE so that onActivityResult can recognise the result.
     */
    @SuppressLint("CheckResult")
    public void selectAvatar(View view){
        RxPermissions rxPermissions = new RxPermissions(this);

        SettingMyInfoActivity activity = this;

        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(granted -> {
                    if (granted) {
                        MultiImageSelector.create()
                                .showCamera(true) // 是否显示相机
                                .single() // 单选模式
                                .start(activity, REQUEST_IMAGE);
                    } else {
                        // Oups permission denied
                        Toast.makeText(activity, "您没有访问相册的权限！", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The same request code must be used to start the selector and to check the result in
     * onActivityResult, or the picked image is ignored.
     */
    private final int REQUEST_IMAGE = 101;

    /**
     * Compresses the picked image with Tiny's default file options and passes the compressed
     * file's path to uploadImg, so the original file is never uploaded.
     */
    private void uploadImage(String imagePath) {
        Tiny.FileCompressOptions fileCompressOptions = new Tiny.FileCompressOptions();

        Tiny.getInstance().source(imagePath).asFile().withOptions(fileCompressOptions)
                .compress(new FileCallback() {

                    @Override
                    public void callback(boolean isSuccess, String outfile, Throwable t) {
                        // A failed compression has no output file, so nothing is uploaded.
                        if (!isSuccess) {
                            ToastUtils.showShort("头像上传失败，请稍后重试！");
                            return;
                        }
                        uploadImg(outfile);
                    }
                });
    }

    /**
     * Builds a multipart form holding the cached user's token and the compressed file as part
     * "file" under the file's own name, and uploads it through the home service. On success the
     * server's image path goes to editAvatar. On failure only a toast appears, and the local image
     * already shown stays on screen.
     */
    private void uploadImg(String imagePath) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addFormDataPart("token", UserTools.getUser().getToken());

        File file = new File(imagePath);
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("file", file.getName(), fileBody);
        // FORM makes the built body multipart/form-data, the form encoding the upload sends.
        builder.setType(MultipartBody.FORM);

        MultipartBody multipartBody = builder.build();

        HttpFactory.INSTANCE.getHomeService().uploadImage(multipartBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UploadDTO>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UploadDTO value) {
                        // The path returned by the server, not the local file path, is what gets
                        // saved as the avatar.
                        editAvatar(value.getImagePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort("头像上传失败，请稍后重试！");
                    }

                    @Override
                    public void onComplete() {

                    }
            });
    }

    /**
     * Tells the user service, with the number 1, to use the uploaded image path as the avatar.
     * Only after the server accepts does the cached user's avatar change and completeUserInfo get
     * sent. A failure toasts a fixed message and leaves the cache unchanged.
     */
    private void editAvatar(String imagePath){
        HttpFactory.INSTANCE.getUserService().changeAvatar(1, imagePath)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseDTO>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort("头像修改失败，请稍后重试！");
                    }

                    @Override
                    public void onNext(BaseDTO value) {
                        UserEntity user = UserTools.getUser();
                        user.setAvatar(imagePath);
                        UserTools.saveUser(SettingMyInfoActivity.this, user);

                        ToastUtils.showShort(value.getInfo());

                        completeUserInfo();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private ImageView avatarImgView;
    /**
     * These views are filled in onResume and also set directly by the picker callbacks after a
     * successful change.
     */
    private TextView tvName, tvSex, tvBirthday, tvPosition, tvAddress;
    /**
     * Path of the last image picked on the device. It is set only in onActivityResult before the
     * upload starts.
     */
    private String localAvatar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_activity_setting_userinfo);

        UserEntity user = UserTools.getUser();

        avatarImgView = findViewById(R.id.avatarImgView);
        // The default avatar shows until the cached avatar loads, and it stays if loading fails.
        Glide.with(this)
                .load(user.getAvatar())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.default_avatar)
                        .centerCrop()
                        .dontAnimate()
                        .dontTransform())
                .into(avatarImgView);

        tvName = findViewById(R.id.tvName);
        tvSex = findViewById(R.id.tvSex);
        tvBirthday = findViewById(R.id.tvBirthday);
        tvPosition = findViewById(R.id.tvPosition);
        tvAddress = findViewById(R.id.tvAddress);

        // Name and position have their own editing screens, and their results appear through
        // onResume.
        findViewById(R.id.setNameButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingMyInfoActivity.this, SettingEditNameActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.setZWButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingMyInfoActivity.this, SettingEditPositionActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.setSexButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked index maps to sex value index + 1: "男" at index 0 is sent as 1 and
                // "女" at index 1 as 2. This matches onResume, which shows "男" only for 1.
                OptionPicker picker = new OptionPicker(SettingMyInfoActivity.this, new String[]{"男", "女"});
                picker.setCanceledOnTouchOutside(false);
                picker.setDividerRatio(0.0F);
                // The picker always opens on "女", whatever the current value is.
                picker.setSelectedIndex(1);
                picker.setCycleDisable(true);
                picker.setTextSize(14);
                picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @SuppressLint("CheckResult")
                    @Override
                    public void onOptionPicked(int index, final String item) {

                        // The index and item used by onNext are the ones from this pick, so the
                        // cache and the label get the same choice that was sent.
                        HttpFactory.INSTANCE.getUserService().changeSex(3, (index + 1))
                                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<BaseDTO>() {

                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(BaseDTO value) {
                                        UserEntity user = UserTools.getUser();
                                        user.setSex(index + 1);
                                        UserTools.saveUser(SettingMyInfoActivity.this, user);
                                        tvSex.setText(item);
                                        ToastUtils.showShort(value.getInfo());

                                        completeUserInfo();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        ToastUtils.showShort(e.getMessage());
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    }
                });
                picker.show();
            }
        });

        findViewById(R.id.llBirthday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePicker picker = new DatePicker(SettingMyInfoActivity.this);
                picker.setCanceledOnTouchOutside(true);
                picker.setUseWeight(true);
                picker.setTopPadding(ConvertUtils.toPx(SettingMyInfoActivity.this, 10));
                // Birthdays can be chosen from 1910-01-01 to 2020-12-30, and the wheels start at
                // 1990-01-01.
                picker.setRangeEnd(2020, 12, 30);
                picker.setRangeStart(1910, 1, 1);
                picker.setSelectedItem(1990, 1, 1);
                picker.setResetWhileWheel(false);
                picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @SuppressLint("CheckResult")
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        // Joins the picker's strings with hyphens; for example, "1990", "05" and
                        // "20" give "1990-05-20". The same string is sent, cached and shown.
                        final String birthday = year + "-" + month + "-" + day;

                        HttpFactory.INSTANCE.getUserService().changeBirthday(4, birthday)
                                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<BaseDTO>() {

                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(BaseDTO value) {
                                        UserEntity user = UserTools.getUser();
                                        user.setBirthday(birthday);
                                        UserTools.saveUser(SettingMyInfoActivity.this, user);
                                        tvBirthday.setText(birthday);
                                        ToastUtils.showShort(value.getInfo());

                                        completeUserInfo();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        ToastUtils.showShort(e.getMessage());
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    }
                });
                // While a wheel turns, the title shows the date being formed. It combines the
                // moved wheel's new value with the current selection of the other two wheels.
                picker.setOnWheelListener(new DatePicker.OnWheelListener() {
                    @Override
                    public void onYearWheeled(int index, String year) {
                        picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay());
                    }

                    @Override
                    public void onMonthWheeled(int index, String month) {
                        picker.setTitleText(picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay());
                    }

                    @Override
                    public void onDayWheeled(int index, String day) {
                        picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day);
                    }
                });
                picker.show();
            }
        });

        findViewById(R.id.llAddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The province list is read from the city2.json asset and parsed on every tap. Any
                // exception while reading, parsing or building the picker is swallowed, so the
                // picker just doesn't appear.
                try {
                    ArrayList<Province> data = new ArrayList<>();
                    String json = ConvertUtils.toString(getAssets().open("city2.json"));
                    // The anonymous TypeToken subclass keeps the generic List<Province> type,
                    // which Gson needs to build Province objects and not plain maps.
                    data.addAll(new Gson().<List<Province>>fromJson(json, new TypeToken<List<Province>>(){}.getType()));
                    AddressPicker picker = new AddressPicker(SettingMyInfoActivity.this, data);
                    picker.setShadowVisible(true);
                    picker.setTextSizeAutoFit(false);
                    picker.setHideProvince(false);
                    picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                        @SuppressLint("CheckResult")
                        @Override
                        public void onAddressPicked(Province province, City city, County county) {
                            // The address is the province, city and county names joined by
                            // hyphens; the same three parts are also sent separately.
                            final String address = province.getName() + "-" + city.getName() + "-" + county.getName();

                            // On success the cache and the view get only the joined string; the
                            // three separate names go only to the server.
                            HttpFactory.INSTANCE.getUserService().changeAddress(6, address, province.getName(),
                                    city.getName(), county.getName())
                                    .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<BaseDTO>() {

                                        @Override
                                        public void onSubscribe(Disposable d) {

                                        }

                                        @Override
                                        public void onNext(BaseDTO value) {
                                            UserEntity user = UserTools.getUser();
                                            user.setAddress(address);
                                            UserTools.saveUser(SettingMyInfoActivity.this, user);
                                            tvAddress.setText(address);
                                            ToastUtils.showShort(value.getInfo());
                                            completeUserInfo();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            ToastUtils.showShort(e.getMessage());
                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    });
                        }
                    });
                    picker.show();
                } catch (Exception e) {}
            }
        });
    }

    /**
     * Runs each time the screen comes back to the front, so values saved in the cache by the name
     * and position screens are shown. Any sex value other than 1, including an unset one, is shown
     * as "女".
     */
    @Override
    protected void onResume() {
        super.onResume();

        UserEntity user = UserTools.getUser();
        tvName.setText(user.getDisplay_name());
        tvSex.setText(user.getSex() == 1 ? "男" : "女");
        tvBirthday.setText(user.getBirthday());
        tvPosition.setText(user.getPosition());
        tvAddress.setText(user.getAddress());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result from the image selector with RESULT_OK is handled; a cancelled selection
        // changes nothing.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            List<String> pathList = data.getStringArrayListExtra("select_result");
            // A missing or empty list is ignored. Otherwise the first path is shown at once,
            // before the upload, so the shown avatar can differ from the saved one if a later step
            // fails.
            if(pathList != null && pathList.size() > 0) {
                localAvatar = pathList.get(0);
                Glide.with(this)
                        .load(pathList.get(0))
                        .apply(new RequestOptions()
                                .placeholder(R.mipmap.default_avatar)
                                .centerCrop()
                                .dontAnimate()
                                .dontTransform())
                        .into(avatarImgView);
                uploadImage(localAvatar);
            }
        }
    }

    /**
     * Sent after each successful change on this screen, without waiting for it. Its callbacks are
     * empty, so its outcome never reaches the user.
     */
    private void completeUserInfo() {
        HttpFactory.INSTANCE.getUserService().completeUserInfo().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseDTO>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseDTO value) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
