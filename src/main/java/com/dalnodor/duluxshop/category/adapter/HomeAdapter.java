/*
 * ListView adapter where each row is one module: a title text plus a nested grid that shows that
 * module's entries through HomeItemAdapter. Row views are reused through a ViewHold kept in the
 * view's tag. A new inner adapter is built on every getView call.
 */
package com.dalnodor.duluxshop.category.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.category.activity.GridViewForScrollView;
import com.dalnodor.duluxshop.category.entity.CategoryBean;

import java.util.List;

public class HomeAdapter extends BaseAdapter {
    private Context context;
    private List<CategoryBean.DataBean> modules;

    public HomeAdapter(Context context, List<CategoryBean.DataBean> modules) {
        this.context = context;
        this.modules = modules;
    }

    @Override
    public int getCount() {
        // A null module list gives a count of 0, so the list shows no rows; getItem and getView
        // index the list directly and are only asked for positions below this count.
        if (modules != null) {
            return modules.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int i) {
        return modules.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final CategoryBean.DataBean module = modules.get(i);
        List<CategoryBean.DataBean.DataListBean> dataList = module.getDataList();
        ViewHold viewHold = null;
        // Inflating and finding views only happens when no recycled row is passed in; later calls
        // read the same holder back from the tag.
        if (view == null) {
            //1.绘制界面
            view = View.inflate(context, R.layout.category_item_home, null);

            //2.绘制一个ViewHold对象
            viewHold = new ViewHold();
            // The gridView in category_item_home has to be a GridViewForScrollView.
            viewHold.gridView = view.findViewById(R.id.gridView);
            viewHold.blank = view.findViewById(R.id.blank);

            //3.将viewHold交给View
            view.setTag(viewHold);
        } else {
            //复用viewHold，直接找到id，并向其中设置数据
            viewHold = (ViewHold) view.getTag();
        }
        // A fresh inner adapter is bound every time, so a recycled row's grid shows the current
        // module's entries and not those of the module it last held.
        HomeItemAdapter homeItemAdapter = new HomeItemAdapter(context, dataList);
        viewHold.blank.setText(module.getModuleTitle());
        viewHold.gridView.setAdapter(homeItemAdapter);

        return view;
    }

    private static class ViewHold {
        private GridViewForScrollView gridView;
        private TextView blank;
    }
}
