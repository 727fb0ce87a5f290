/*
 * Lets a user publish, edit or withdraw a text-and-photo entry for an activity, with the screen
 * shaped by a review status. onCreate reads limits and status from the intent, then either builds
 * the form at once (status -1) or fetches the entry's details, which overwrite those fields and
 * then call init. showList backs the photo grid and upLoadList holds server image paths; both are
 * shared by every step. Publishing runs upLoad, which compresses and uploads one local photo at a
 * time until none are left, then posts the text and joined paths through submit or modify.
 */
package com.dalnodor.duluxshop.category.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dalnodor.duluxshop.BaseFragmentActivity;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.category.adapter.PostPhotoAdapter;
import com.dalnodor.duluxshop.entity.DTO.BaseDTO;
import com.dalnodor.duluxshop.entity.DTO.UploadDTO;
import com.dalnodor.duluxshop.homepage.entity.ActivityDetails;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.utils.UserTools;
import com.dalnodor.duluxshop.widget.TitleBarWidget;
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

public class PostContentActivity extends BaseFragmentActivity implements PostPhotoAdapter.OnItemClick {

    private LinearLayout llStatus;
    private TextView statusTv;
    private EditText contentEt;
    private RecyclerView post_rv;
    private TextView confirmTv;
    private TitleBarWidget titleBar;

    /**
     * Request code that onActivityResult matches to know the result came from the image picker
     * started in selectPic.
     */
    private final int REQUEST_IMAGE = 101;
    /**
     * Server-side image paths: http entries taken from the details response plus each path
     * returned by an upload, in order; getUploadString joins them for the images field.
     */
    private List<String> upLoadList = new ArrayList<>();
    /**
     * Grid contents: server URLs, local file paths, and possibly a trailing empty string that
     * marks the add tile; entries without an http prefix count as local and still to be uploaded.
     */
    private List<String> showList = new ArrayList<>();
    private PostPhotoAdapter mAdapter;
    private int maxDescribe=10;
    /**
     * Holds the allowed image total until init, which turns it into the number of free slots;
     * after that a pick lowers it, a delete raises it, and selectPic passes it to the picker.
     */
    private int maxCount=1;
    private String activitiesId;
    private String remark;
    private String describe;
    private String imgs;
    private int status=-1;//-1未参与活动；0待审核；1审核通过；2审核失败



    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        findView();

        activitiesId=getIntent().getStringExtra("activitiesId");
        maxDescribe=getIntent().getIntExtra("maxDescribe",10);
        maxCount=getIntent().getIntExtra("maxImages",1);
        // A missing extra defaults to 0 rather than -1, so without it the screen fetches details
        // instead of showing a blank form.
        status=getIntent().getIntExtra("status",0);
        // With status -1 nothing exists on the server yet, so the form is built straight from the
        // intent values.
        if (status==-1){
            init();
        }else {
            activityDetail();
        }
    }

    private void findView() {
        llStatus=findViewById(R.id.llStatus);
        statusTv=findViewById(R.id.statusTv);
        contentEt=findViewById(R.id.contentEt);
        post_rv=findViewById(R.id.post_rv);
        confirmTv=findViewById(R.id.confirmTv);
        titleBar=findViewById(R.id.titleBar);
        // The button's action is chosen at click time from the current status, which
        // activityDetail may have replaced with the server's value.
        confirmTv.setOnClickListener(v -> {
            if (status ==0){
                cancelActivity();
            }else {
                upLoad();
            }
        });
    }

    /**
     * Renders the form from remark, describe, imgs and status; for a new entry these text fields
     * are still null, so the text box and grid start empty.
     */
    private void init(){

        if (status ==0){
            confirmTv.setText("撤回");
        }else if (status ==1){
            confirmTv.setVisibility(View.GONE);
        }else if (status ==2){
            confirmTv.setText("重新发布");

        }else {
            confirmTv.setText("发布");
        }

        //状态
        if (status==-1){
            llStatus.setVisibility(View.GONE);
        }else  if (status==0){
            statusTv.setText("审核中");
            llStatus.setVisibility(View.VISIBLE);
        }else if (status==1){
            statusTv.setText("审核通过");
            llStatus.setVisibility(View.VISIBLE);
        }else if (status==2){
            statusTv.setText("审核未通过 "+remark);
            llStatus.setVisibility(View.VISIBLE);
        }
        //文本
        contentEt.setText(describe);
        // Text is editable only for a new or rejected entry; a limit of zero or below falls back
        // to 100, e.g. maxDescribe 0 allows 100 characters.
        if (status ==2||status==-1){
            contentEt.setEnabled(true);
            contentEt.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(maxDescribe<=0?100:maxDescribe)
            });
        }else {
            contentEt.setEnabled(false);
        }



        if (!StringUtils.isEmpty(imgs)){
            // imgs arrives as one comma-separated string of server paths, split so each path
            // becomes its own upLoadList entry.
            String[] split = imgs.split(",");
            for (int i=0;i<split.length;i++){
                upLoadList.add(split[i]);
            }
        }

        //服务器获取的照片
        showList.addAll(upLoadList);
        // Raises the limit when the server already holds more images, e.g. limit 1 with 3 images
        // gives 3; with a limit of -1 and no images it becomes 0 and then 9.
        if (maxCount<upLoadList.size()){
            maxCount=upLoadList.size();
            if (maxCount<=0){
                maxCount=9;
            }
        }
        // The add tile is offered only in the editable states, and only while the grid holds fewer
        // images than the limit.
        if ((status==2||status==-1)&&showList.size()<maxCount){
            showList.add("");
        }
        mAdapter = new PostPhotoAdapter(PostContentActivity.this, showList, status,maxCount);
        mAdapter.setOnItemClick(PostContentActivity.this);

        post_rv.setLayoutManager(new GridLayoutManager(PostContentActivity.this, 3));
        post_rv.setAdapter(mAdapter);


        // Switches maxCount to remaining slots, e.g. a limit of 3 with 1 existing image leaves 2
        // picks.
        maxCount= maxCount-upLoadList.size();
    }


    @Override
    protected void onActivityResult( int requestCode,  int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // The picker returns the chosen file paths as a string list under this key.
            List<String> selectedPaths = data.getStringArrayListExtra("select_result");
            maxCount = maxCount - selectedPaths.size();
            for (int i = 0; i < selectedPaths.size(); i++) {
                // Each path is inserted before the current last entry, so the add tile stays last,
                // e.g. [url, ""] plus a and b gives [url, a, b, ""].
                showList.add(showList.size()-1,selectedPaths.get(i));
            }
            mAdapter.setDataSource(showList);
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Asks for storage and camera permissions; only when both are granted does the picker open,
     * capped at the free slot count and with a camera option.
     */
    public void selectPic() {
        new RxPermissions(this)
                .request( Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA)
                .subscribe(granted -> {
                    if (granted) {
                        MultiImageSelector selector = MultiImageSelector.create();
                        selector.showCamera(true);
                        selector.count(maxCount);
                        selector.start(PostContentActivity.this, REQUEST_IMAGE);
                    } else {
                        ToastUtils.showShort("您没有访问相册的权限！");
                    }
                });
    }
    //获取手机图片集合
    private ArrayList<String> getLocaPic() {

        // Collects photos still to be uploaded: non-empty entries without an http prefix, which
        // leaves out the add tile and server URLs, kept in grid order.
        ArrayList<String> list = new ArrayList<>();
        if (showList==null||showList.size()==0){
            return list;
        }
        for (String s : showList) {
            if (!StringUtils.isEmpty(s)&&!s.toLowerCase().startsWith("http")){
                list.add(s);
            }
        }
        return list;
    }


    /**
     * Handles one image per call: compress, upload with the user token, record the returned path,
     * drop the local path from the grid, then continue; chaining through upLoad makes the uploads
     * run one after another.
     */
    private void uploadImage(String imagePath) {
        // Final copy of the local path so the upload callback can find and remove the matching
        // grid entry.
        final String path=imagePath;
        Tiny.FileCompressOptions options=new Tiny.FileCompressOptions();
        Tiny.getInstance().source(imagePath)
                .asFile()
                .withOptions(options)
                .compress(new FileCallback() {
                    @Override
                    public void callback(boolean isSuccess, String outfile, Throwable t) {
                        // A failed compression has no output file, so nothing is sent.
                        if (!isSuccess) {
                            ToastUtils.showShort("上传失败，请稍后重试！");
                            return;
                        }
                        MultipartBody.Builder builder = new MultipartBody.Builder();
                        builder.addFormDataPart("token", UserTools.getUser().getToken());
                        File file = new File(outfile);
                        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                        builder.addFormDataPart("file", file.getName(), fileBody);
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
                                    public void onNext(UploadDTO uploadDTO) {
                                        // Appending here keeps the images field in the same order
                                        // the uploads finished, which is grid order since they run
                                        // one at a time.
                                        upLoadList.add(uploadDTO.getImagePath());
                                        // Removing the local path is what makes getLocaPic shrink,
                                        // so the next upLoad call moves on to the following photo.
                                        for (int i=0;i<showList.size();i++){
                                            if (path.equals(showList.get(i))){
                                                showList.remove(i);
                                            }
                                        }
                                        mAdapter.notifyDataSetChanged();
                                        // When no local photos remain the entry is posted, as a
                                        // modification if rejected or as a new entry otherwise; on
                                        // an upload error the chain stops, and pressing the button
                                        // again resumes with the photos not yet uploaded.
                                        if (getLocaPic().size()==0) {
                                            if (status ==2){
                                                modify();
                                            }else {
                                                submit();
                                            }
                                        }else {
                                            upLoad();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        ToastUtils.showShort("上传失败，请稍后重试！");
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    }
                });
    }



    /**
     * Posts a new entry with token, activity id, text and the comma-joined image paths; success
     * closes the screen, while an error only shows its message so the user can retry.
     */
    private void submit( ) {
        String s = contentEt.getText().toString();
        if (s==null){
            s="";
        }

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addFormDataPart("token", UserTools.getUser().getToken());
        builder.addFormDataPart("displayActivityId",activitiesId);
        builder.addFormDataPart("describe", s);
        builder.addFormDataPart("images", getUploadString());
        builder.setType(MultipartBody.FORM);
        MultipartBody body = builder.build();
        HttpFactory.INSTANCE.getHomeService()
                .participateInActivities(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseDTO>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseDTO baseDTO) {
                        ToastUtils.showShort("发布成功");
                        finish();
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

    /**
     * Sends the same form fields as submit but to the modify endpoint, used when a rejected entry
     * (status 2) is published again.
     */
    private void modify() {
        String s = contentEt.getText().toString();
        if (s==null){
            s="";
        }
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addFormDataPart("token", UserTools.getUser().getToken());
        builder.addFormDataPart("displayActivityId",activitiesId);
        builder.addFormDataPart("describe", s);
        builder.addFormDataPart("images", getUploadString());
        builder.setType(MultipartBody.FORM);
        MultipartBody body = builder.build();
        HttpFactory.INSTANCE.getHomeService().modifyActivity(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseDTO>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseDTO baseDTO) {
                        ToastUtils.showShort("修改成功");
                        finish();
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

    /**
     * Withdraws the entry by token and activity id; the button routes here only while status is 0.
     */
    private void cancelActivity() {
        HttpFactory.INSTANCE.getHomeService().cancelActivity(UserTools.getUser().getToken(), activitiesId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseDTO>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseDTO baseDTO) {
                        ToastUtils.showShort("撤回成功");
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(e.getMessage() );
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads the saved entry; with an empty id it returns early, so init is never called and the
     * form is not built.
     */
    private void activityDetail( ) {
        if (StringUtils.isEmpty(activitiesId)) {
            return;
        }
        HttpFactory.INSTANCE.getHomeService().activityDetail(UserTools.getUser().getToken(), activitiesId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseDTO<ActivityDetails>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseDTO<ActivityDetails> activityDetailsBaseDTO) {
                        if (activityDetailsBaseDTO != null) {
                            // Server values replace the intent's limits and status before init
                            // renders, so the button's later action follows the server status.
                            remark=activityDetailsBaseDTO.getData().getRemark();
                            describe=activityDetailsBaseDTO.getData().getDescribe();
                            imgs=activityDetailsBaseDTO.getData().getImages();
                            maxDescribe=activityDetailsBaseDTO.getData().getMax_describe_length();
                            maxCount=activityDetailsBaseDTO.getData().getUpdate_image_number();
                            status=activityDetailsBaseDTO.getData().getStatus();
                            init();
                        }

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

    /**
     * Entry point for publishing; it re-reads getLocaPic on each check, so it either posts right
     * away or starts uploading the first remaining local photo.
     */
    private void upLoad() {
        if (getLocaPic().size()==0) {
            if (status ==2){
                modify();
            }else {
                submit();
            }
        }else if (getLocaPic().size()>0){
            uploadImage(getLocaPic().get(0));
        }

    }

    /**
     * Called by the adapter when the add tile is tapped; the position is not needed because new
     * photos always go before the tile.
     */
    @Override
    public void clickAdd(int position) {
        selectPic();
    }

    @Override
    public void clickDelete(int position) {
        // A server image must also leave upLoadList or it would still be sent in the images field;
        // local paths live only in showList.
        if (mAdapter.getItem(position).toLowerCase().startsWith("http")){
            for (int i = 0; i < upLoadList.size(); i++) {
                if (mAdapter.getItem(position).equals(upLoadList.get(i))){
                    upLoadList.remove(i);
                }
            }
        }

        // Removes the tapped entry from the grid list that the adapter was given.
        showList.remove(position);

        mAdapter.setDataSource(showList);
        // This puts the add tile back when the grid holds none, so the freed slot can be filled.
        if (!showList.contains("")){
            showList.add("");
        }
        mAdapter.notifyDataSetChanged();


        // The deleted image frees one slot, so the next picker session may select one more.
        maxCount = maxCount+1;

    }
    /**
     * Joins upLoadList with commas, e.g. ["a", "b"] gives "a,b" and an empty list gives an empty
     * string.
     */
    private String getUploadString(){
         StringBuilder result = new StringBuilder();
        for (int i = 0; i < upLoadList.size(); i++) {
            result.append(upLoadList.get(i));
            if (i != upLoadList.size()-1) {
                result.append(",");
            }
        }
        return result.toString();
    }
}
