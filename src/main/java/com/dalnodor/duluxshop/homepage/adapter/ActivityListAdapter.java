/*
 * Binds activity entries into list rows, each with an image sized to the screen, a remaining-count
 * box and a status icon. The type passed to the constructor selects the rules. Every type first
 * applies the remaining-count rule. Types 1 and 2 then override visibility using the item's own
 * type, status and join counts, and any other type keeps only the first rule.
 */
package com.dalnodor.duluxshop.homepage.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gcssloop.widget.RCImageView;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.entity.ActivityEntity;

import java.util.List;

public class ActivityListAdapter extends BaseQuickAdapter<ActivityEntity, BaseViewHolder> {
    private int type;//控制活动列表状态
    public ActivityListAdapter(@Nullable List<ActivityEntity> data, int type) {
        super(R.layout.homepage_fragment_activity_list_item, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivityEntity item) {
        RCImageView ivIcon = helper.getView(R.id.ivIcon);
        // Width is the screen width minus 40dp. If 40dp comes to 120px on a 1080px-wide screen,
        // the width is 960, and the height set below is (int)(960 * 0.4179...) = 401px.
        double width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(40);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivIcon.getLayoutParams();
        params.height = (int) (width * 0.417910447761194);
        ivIcon.setLayoutParams(params);
        // The placeholder and the error image are the same default, so a slow load and a failed
        // load look identical.
        Glide.with(mContext)
                .load(item.getList_image())
                .apply(new RequestOptions()
                .placeholder(R.mipmap.chang_default)
                .error(R.mipmap.chang_default))
                .into(ivIcon);


//        活动剩余
        if (item.getShengyuNum() > 0) {
            // A positive remaining count shows the box with that number; a count of zero or below
            // hides it.
            helper.getView(R.id.llSY).setVisibility(View.VISIBLE);
            helper.setText(R.id.tvSY, "剩余：" + item.getShengyuNum());
        } else {
            helper.getView(R.id.llSY).setVisibility(View.GONE);
        }
//        type为0时隐藏剩余数量
        if (type == 1) {
            // For item type 0, the count text is always hidden. The box and status icon show only
            // when is_join is non-empty, and the icon is chosen by status 0, 1 or 2; any other
            // status hides the icon.
            if (item.getType() == 0) {
                helper.getView(R.id.tvSY).setVisibility(View.GONE);
                if (StringUtils.isEmpty(item.getIs_join())) {//没参加
                    helper.getView(R.id.status).setVisibility(View.GONE);
                    helper.getView(R.id.llSY).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.status).setVisibility(View.VISIBLE);
                    helper.getView(R.id.llSY).setVisibility(View.VISIBLE);
                    helper.getView(R.id.tvInvolved).setVisibility(View.VISIBLE);
                    if (item.getStatus() == 0)//抽签
                        helper.setImageResource(R.id.status, R.mipmap.icon_ing_1);
                    else if (item.getStatus() == 1)//成功
                        helper.setImageResource(R.id.status, R.mipmap.icon_yes_1);
                    else if (item.getStatus() == 2)//失败
                        helper.setImageResource(R.id.status, R.mipmap.icon_no_1);
                    else helper.getView(R.id.status).setVisibility(View.GONE);
                }
            } else {
                // Other item types drop the status icon and instead show join progress, but only
                // when the per-user maximum is above 0.
                helper.getView(R.id.status).setVisibility(View.GONE);
                helper.getView(R.id.tvInvolved).setVisibility(View.GONE);
                helper.getView(R.id.tvSY).setVisibility(View.VISIBLE);
                if (item.getUser_max_join_times() > 0) {//如果参加次数大于0
                    helper.getView(R.id.llSY).setVisibility(View.VISIBLE);
                    // The limit is checked before the zero case. With a maximum of 3, 3 or more
                    // joins shows the joined text, 0 shows the not-joined text, and 1 or 2 shows
                    // the remaining count from getUserShengyuNum.
                    if (item.getUser_current_join_times() >= item.getUser_max_join_times()) {//如果用户参加次数达到最大参加次数
                        helper.setText(R.id.tvSY, "已参加");
                    } else if (item.getUser_current_join_times() == 0) {//如果用户参加次数等于0
                        helper.setText(R.id.tvSY, "未参加");
                    } else {//提示还可参加活动多少次
                        helper.setText(R.id.tvSY, "还可参加：" + item.getUserShengyuNum() + "次");
                    }
                } else {
                    helper.getView(R.id.llSY).setVisibility(View.GONE);
                }
            }
        } else if (type == 2) {
            // Item types 1 and 2 hide the status icon. Every other type shows it with the same
            // status mapping as list type 1 and leaves the remaining-count box as the first rule
            // set it.
            if (item.getType() == 1 | item.getType() == 2) {
                helper.getView(R.id.status).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.status).setVisibility(View.VISIBLE);
                if (item.getStatus() == 0)//抽签
                    helper.setImageResource(R.id.status, R.mipmap.icon_ing_1);
                else if (item.getStatus() == 1)//成功
                    helper.setImageResource(R.id.status, R.mipmap.icon_yes_1);
                else if (item.getStatus() == 2)//失败
                    helper.setImageResource(R.id.status, R.mipmap.icon_no_1);
                else helper.getView(R.id.status).setVisibility(View.GONE);
            }
        }
    }
}
