/*
 * Shows a member's profile, rank progress and a grid of six member benefits. onCreate fills name,
 * level and avatar from the locally stored user, builds the benefit grid from the parallel names
 * and images arrays, sizes the level image to the screen width, lays six rank labels on a
 * diagonal, then calls loadData. loadData fetches member-center data on an IO thread and handles
 * it on the main thread, keeping it in memberCenterData, which the rule link and the benefit
 * clicks read; until it arrives those clicks do nothing. The response then writes each label's
 * start score and calls initLevel, which picks the level image and places the llMe marker on the
 * same diagonal.
 */
package com.dalnodor.duluxshop.usercenter.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gcssloop.widget.RCImageView;
import com.dalnodor.duluxshop.BaseFragmentActivity;
import com.dalnodor.duluxshop.DSApplication;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.entity.DTO.BaseDTO;
import com.dalnodor.duluxshop.entity.DTO.MemberCenterData;
import com.dalnodor.duluxshop.entity.UserEntity;
import com.dalnodor.duluxshop.homepage.adapter.HomeModuleAdapter;
import com.dalnodor.duluxshop.homepage.entity.ModuleEntity;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.utils.UserTools;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MemberCenterActivity extends BaseFragmentActivity {
    private RecyclerView iconsRecyclerView;
    private LinearLayout llMe;
    private RCImageView ivAvatar;
    private TextView tvName;
    private TextView tvLevel;
    private TextView tvLevelName;
    private TextView tvScore;
    private TextView tvLv1;
    private TextView tvLv2;
    private TextView tvLv3;
    private TextView tvLv4;
    private TextView tvLv5;
    private TextView tvLv6;
    private ImageView ivLevel;
    private HomeModuleAdapter moduleAdapter;
    /**
     * names and images are parallel arrays: entry i of names is shown with entry i of images, and
     * the click handler sends grid position i to getRightUrl(i + 1). images must be at least as
     * long as names, or the build loop in onCreate throws.
     */
    private String[] names = {"生日特权", "超值优惠券", "会员折扣", "假日温情送礼", "王牌特权", "高级认证"};
    private int[] images = {R.mipmap.icon_birthday, R.mipmap.icon_coupon_vip, R.mipmap.icon_discount, R.mipmap.icon_gift, R.mipmap.icon_privilege, R.mipmap.icon_authentication};
    /**
     * Indexed by the level in initLevel, which counts from 0, so V1 shows lv_1 and V6 lv_6.
     */
    private int[] levelImages = {R.mipmap.lv_1, R.mipmap.lv_2, R.mipmap.lv_3, R.mipmap.lv_4, R.mipmap.lv_5, R.mipmap.lv_6};
    /**
     * Filled in onCreate in ascending order, so index i is rank i both for the diagonal layout and
     * for the start scores written in onNext.
     */
    private List<TextView> lvList = new ArrayList<>();
    /**
     * Stays null until the first successful response; both click handlers check it first.
     */
    private MemberCenterData memberCenterData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_activity_member);
        llMe = findViewById(R.id.llMe);
        ivLevel = findViewById(R.id.ivLevel);
        ivAvatar = findViewById(R.id.ivAvatar);
        tvScore = findViewById(R.id.tvScore);
        tvName = findViewById(R.id.tvName);
        tvLevel = findViewById(R.id.tvLevel);
        tvLevelName = findViewById(R.id.tvLevelName);
        // Name, level and avatar come from the locally stored user. The score, rank labels and the
        // current level wait for loadData.
        UserEntity user = UserTools.getUser();
        tvName.setText(user.getDisplay_name());
        tvLevel.setText(user.getRankLevel());
        tvLevelName.setText(user.getMemberLevel());
        tvLv1 = findViewById(R.id.tvLv1);
        tvLv2 = findViewById(R.id.tvLv2);
        tvLv3 = findViewById(R.id.tvLv3);
        tvLv4 = findViewById(R.id.tvLv4);
        tvLv5 = findViewById(R.id.tvLv5);
        tvLv6 = findViewById(R.id.tvLv6);
        Glide.with(this).load(user.getAvatar()).apply(new RequestOptions().placeholder(R.mipmap.default_avatar).centerCrop().dontAnimate().dontTransform()).into(ivAvatar);
        findViewById(R.id.tvRule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the data arrives, or with an empty rule url, does nothing.
                if (memberCenterData != null && !TextUtils.isEmpty(memberCenterData.getUrl())) {
                    DSApplication.webDispatch(MemberCenterActivity.this, memberCenterData.getUrl());
                }
            }
        });
        // Three columns, so the six benefits fill two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        iconsRecyclerView = findViewById(R.id.recyclerView);
        iconsRecyclerView.setLayoutManager(layoutManager);
        List<ModuleEntity> list = new ArrayList<>();
        int index = 0;
        for (String name : names) {
            ModuleEntity entity = new ModuleEntity();
            entity.setName(name);
            entity.setResource(images[index++]);
            list.add(entity);
        }
        moduleAdapter = new HomeModuleAdapter(list);
        iconsRecyclerView.setAdapter(moduleAdapter);
        moduleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (memberCenterData == null) {
                    return;
                }
                // Only positions 0 to 5 have a target; any other position does nothing.
                switch (position) {
                    case 0:
                        DSApplication.webDispatch(MemberCenterActivity.this, memberCenterData.getRightUrl1());
                        break;
                    case 1:
                        DSApplication.webDispatch(MemberCenterActivity.this, memberCenterData.getRightUrl2());
                        break;
                    case 2:
                        DSApplication.webDispatch(MemberCenterActivity.this, memberCenterData.getRightUrl3());
                        break;
                    case 3:
                        DSApplication.webDispatch(MemberCenterActivity.this, memberCenterData.getRightUrl4());
                        break;
                    case 4:
                        DSApplication.webDispatch(MemberCenterActivity.this, memberCenterData.getRightUrl5());
                        break;
                    case 5:
                        DSApplication.webDispatch(MemberCenterActivity.this, memberCenterData.getRightUrl6());
                        break;
                }
            }
        });
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivLevel.getLayoutParams();
        // Width is the screen width less 40 dp, and height keeps a 570:360 ratio. For example, a
        // 1080 px screen at density 3 gives width 1080 - 120 = 960 and height (int)(960 * 360.0 /
        // 570) = 606.
        layoutParams.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(40);
        layoutParams.height = (int) (layoutParams.width * 360.0 / 570);
        ivLevel.setLayoutParams(layoutParams);

        lvList.add(tvLv1);
        lvList.add(tvLv2);
        lvList.add(tvLv3);
        lvList.add(tvLv4);
        lvList.add(tvLv5);
        lvList.add(tvLv6);
        // the level labels climb diagonally along the level image
        for (int i = 0; i < lvList.size(); i++) {
            TextView tvLv = lvList.get(i);
            double baseL = 31.0;
            double baseB = 58.0;
            // Each label steps 58 dp right and 58 * 0.3641... dp up from the one before. For i =
            // 2, base is 116, so leftMargin is dp2px(127) and bottomMargin is dp2px((int)(58 +
            // 42.24)) = dp2px(100).
            int base = i * 58;

            layoutParams = (FrameLayout.LayoutParams) tvLv.getLayoutParams();
            // The dp value is truncated to int before conversion, so fractions of a dp are
            // dropped.
            layoutParams.leftMargin = ConvertUtils.dp2px((int) (baseL + base - 20));
            layoutParams.bottomMargin = ConvertUtils.dp2px((int) (baseB + base * 0.3641207815275311));
            tvLv.setLayoutParams(layoutParams);
        }

        loadData();
    }

    private void loadData() {
        HttpFactory.INSTANCE.getUserService().memberCenter()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseDTO<MemberCenterData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is kept in mDisposables with the activity's other
                        // requests.
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(BaseDTO<MemberCenterData> dto) {
                        // Stored before any view update, so from here the click handlers have data
                        // to use.
                        memberCenterData = dto.getData();
                        // The marker row is made visible only once server data exists.
                        llMe.setVisibility(View.VISIBLE);
                        tvLevel.setText(memberCenterData.getUserRankCode());
                        tvLevelName.setText(memberCenterData.getUserRankName());
                        // Each rank fills the label with the same index, so the list must have at
                        // most six entries, or lvList.get(i) throws.
                        for (int i = 0; i < memberCenterData.getMemberRankList().size(); i++) {
                            lvList.get(i).setText(memberCenterData.getMemberRankList().get(i).getStart_score() + "");
                        }
                        // Only the last character of the rank code is read and made zero-based.
                        // For example, "V3" gives 3 - 1 = 2. A code that doesn't end in a digit
                        // makes parseInt throw a NumberFormatException.
                        int level = Integer.parseInt(memberCenterData.getUserRankCode().substring(memberCenterData.getUserRankCode().length() - 1)) - 1;
                        initLevel(level);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the message is shown, and the views keep the stored
                        // user's values.
                        ToastUtils.showShort(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads the level's image and places llMe on it, on the same diagonal as the rank labels.
     */
    private void initLevel(int level) {
        tvScore.setText(memberCenterData.getUserScore() + "");

        int offset;
        double base = 88;
        // endScore is read before the clamp below, so the raw level must be a valid index into the
        // rank list.
        int endScore = memberCenterData.getMemberRankList().get(level).getEnd_score();
        // The clamp keeps the index inside the six levelImages entries, and inside the six labels
        // the marker is placed against.
        level = Math.min(level, 5);
        int startScore = memberCenterData.getMemberRankList().get(level).getStart_score();
        if (level == 5) {
            // At the top level the marker is pinned on the top label at 5 * 58 = 290 dp, whatever
            // the score.
            offset = 5 * 58;
        } else {
            // Rank i's label sits at i * 58, and the marker goes the score's fraction of the way on
            // to the next label. For example, level 1 with startScore 1000, endScore 3000 and
            // score 2000 gives (int)(1.5 * 58) = 87, so bottom = (int)(88 + 87 * 0.3641...) = 119.
            offset = (int) ((level + 1.0 * (memberCenterData.getUserScore() - startScore) / (endScore - startScore)) * 58);
        }
        // Uses the same slope as the labels but starts at 88 dp, not 58, so the marker sits 30 dp
        // above the label line at the same x.
        int bottom = (int) (base + offset * 0.3641207815275311);
        Glide.with(this).load(levelImages[level]).into(ivLevel);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llMe.getLayoutParams();
        // Mirrors the label formula with offset in place of i * 58. For example, offset 87 gives
        // dp2px(98).
        layoutParams.leftMargin = ConvertUtils.dp2px((int) (31.0 + offset - 20));
        layoutParams.bottomMargin = ConvertUtils.dp2px(bottom);
        llMe.setLayoutParams(layoutParams);
    }
}
