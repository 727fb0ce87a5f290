/*
 * Shows a row of photo slots from a list of strings, where an empty string is an "add" slot and a
 * non-empty one is a picked photo. Positions past maxCount are hidden. Taps are passed to an
 * OnItemClick listener: tapping an empty slot calls clickAdd, and tapping the close icon calls
 * clickDelete. status decides whether close icons may appear. A static helper turns file paths
 * into multipart parts for upload.
 */
package com.dalnodor.duluxshop.category.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.widget.adapter.CommonAdapter;
import com.dalnodor.duluxshop.widget.adapter.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostPhotoAdapter extends CommonAdapter<String> {

    private OnItemClick itemClick;
    private int maxCount = 1;
    /**
     * Values 0 and 1 hide every close icon; any other value shows it on slots that hold a photo.
     */
    private int status;

    public PostPhotoAdapter(Context context, @Nullable List<String> data, int status, int maxCount) {
        super(context, data, R.layout.post_photo_item);
        this.mContext = context;
        this.status = status;
        this.maxCount = maxCount;
    }

    public void setOnItemClick(OnItemClick itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    public void onBindViewHolder(ViewHolder helper, int position) {
        super.onBindViewHolder(helper, position);
        String item = getItem(position);
        // Only positions 0 to maxCount-1 are shown; with maxCount 3 and four items, position 3
        // fails 3 <= 2 and its item_c container is set GONE.
        if (position <= maxCount - 1) {
            helper.setVisible(R.id.item_c, View.VISIBLE);
            if (!TextUtils.isEmpty(item)) {
                setCircularBead(item, (ImageView) helper.getView(R.id.iv));
            } else {
                Glide.with(getContext()).load(R.mipmap.icon_add_to).into((ImageView) helper.getView(R.id.iv));
            }
            if (status == 0 || status == 1) {
                // Under status 0 or 1 the close icon stays hidden, so clickDelete cannot be
                // reached by tapping.
                helper.setVisible(R.id.closeIv, View.GONE);
            } else {
                if (StringUtils.isEmpty(item)) {
                    helper.setVisible(R.id.closeIv, View.GONE);
                } else {
                    helper.setVisible(R.id.closeIv, View.VISIBLE);
                }

            }
        } else {
            helper.setVisible(R.id.item_c, View.GONE);
        }
        // Listeners are set again on every bind, replacing those of a recycled view, so each one
        // captures this slot's item and position; tapping a slot that holds a photo does nothing.
        helper.getView(R.id.iv).setOnClickListener(view -> {
            if (itemClick != null && StringUtils.isEmpty(item)) {
                itemClick.clickAdd(position);
            }

        });
        helper.getView(R.id.closeIv).setOnClickListener(view -> {
            if (null != itemClick) {
                itemClick.clickDelete(position);
            }
        });
    }

    /**
     * Positions passed here are the ones captured when the slot was bound.
     */
    public interface OnItemClick {
        void clickDelete(int position);

        void clickAdd(int position);
    }

    /**
     * Loads the image center-cropped with rounded corners of radius 10, using the add icon as both
     * placeholder and error image, so a failed load looks like an empty add slot; any exception is
     * printed and ignored.
     */
    public void setCircularBead(String imageUrl, ImageView imageView) {
        try {
            //圆角（参数为圆角大小）
            RoundedCorners roundedCorners = new RoundedCorners(10);
            RequestOptions options = new RequestOptions()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.icon_add_to)
                    .error(R.mipmap.icon_add_to);
            //适配圆角：先居中裁剪，再切圆角
            options.transforms(new CenterCrop(), roundedCorners);


            Glide.with(getContext())
                    .load(imageUrl)
                    .apply(options)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 文件转为RequestBody
     *
     * @param fieldName
     * @return
     */
    public static List<MultipartBody.Part> setMultipartBody(String fieldName, List<String> filePaths) {
        // Null or empty input returns an empty list, never null; a path that throws while its part
        // is built is skipped after printing the trace, so the result can be shorter than
        // filePaths.
        List<MultipartBody.Part> list = new ArrayList<>();
        if (filePaths != null && filePaths.size() > 0) {
            for (int i = 0; i < filePaths.size(); i++) {
                try {
                    File file = new File(filePaths.get(i));
                    // Each file becomes one part under the same form field name, using the
                    // file's own name as the filename.
                    RequestBody requestFile =
                            RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    list.add(MultipartBody.Part.createFormData(fieldName, file.getName(), requestFile));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return list;
    }
}
