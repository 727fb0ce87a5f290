/*
 * Grid adapter for one module's entries; each cell shows the entry's title and an image loaded
 * with Glide. HomeAdapter creates one of these for each module row. Cells are reused through a
 * ViewHold stored in the view's tag, so each view is looked up only once.
 */
package com.dalnodor.duluxshop.category.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.category.entity.CategoryBean;

import java.util.List;

public class HomeItemAdapter extends BaseAdapter {
    private Context context;
    private List<CategoryBean.DataBean.DataListBean> entries;

    public HomeItemAdapter(Context context, List<CategoryBean.DataBean.DataListBean> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public int getCount() {
        // A null entry list yields 0 cells instead of an exception.
        if (entries != null) {
            return entries.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int i) {
        return entries.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final CategoryBean.DataBean.DataListBean entry = entries.get(i);
        ViewHold viewHold = null;
        // A new cell is inflated only when there is no view to reuse.
        if (view == null) {
            //1.绘制界面
            view = View.inflate(context, R.layout.category_item_home_category, null);

            //2.绘制一个ViewHold对象
            viewHold = new ViewHold();
            viewHold.tv_name = view.findViewById(R.id.item_home_name);
            viewHold.iv_icon = view.findViewById(R.id.item_album);

            //3.将viewHold交给View
            view.setTag(viewHold);
        } else {
            //复用viewHold，直接找到id，并向其中设置数据
            viewHold = (ViewHold) view.getTag();
        }

        // Title and image are set on every call, including for reused cells, so a cell never keeps
        // the previous entry's text or picture.
        viewHold.tv_name.setText(entry.getTitle());

        Glide.with(context).load(entry.getImgURL()).into(viewHold.iv_icon);

        return view;
    }

    private static class ViewHold {
        private TextView tv_name;

        private ImageView iv_icon;

    }
}
