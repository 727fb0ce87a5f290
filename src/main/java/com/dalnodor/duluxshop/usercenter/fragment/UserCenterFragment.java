/*
 * Shows the user's summary on the 我的 tab and opens the user screens from it. onCreateView inflates
 * the layout, hides the back button, keeps the seven summary views in fields and wires eight
 * entries through setEntry. Each time the fragment resumes or is un-hidden, loadData fills the
 * name and avatar from the stored user. It then asks getUserInfoExt on an io thread and writes the
 * levels and counters on the main thread. loadData uses the view fields, so it depends on
 * onCreateView having run first.
 */
package com.dalnodor.duluxshop.usercenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.entity.DTO.UserExtDTO;
import com.dalnodor.duluxshop.entity.UserEntity;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.usercenter.activity.MemberCenterActivity;
import com.dalnodor.duluxshop.usercenter.activity.MessageMainActivity;
import com.dalnodor.duluxshop.usercenter.activity.MyActivityActivity;
import com.dalnodor.duluxshop.usercenter.activity.MyDiscountMainActivity;
import com.dalnodor.duluxshop.usercenter.activity.MyFavoriteMainActivity;
import com.dalnodor.duluxshop.usercenter.activity.MyOrderMainActivity;
import com.dalnodor.duluxshop.usercenter.activity.SettingFeedbackActivity;
import com.dalnodor.duluxshop.usercenter.activity.SettingMyInfoActivity;
import com.dalnodor.duluxshop.utils.UserTools;
import com.dalnodor.duluxshop.widget.TitleBarWidget;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 我的 tab: the user's name, avatar, levels and counters, and the entries to the user screens.
 * It refreshes whenever it comes back into view.
 */
public class UserCenterFragment extends Fragment {
    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvLevel;
    private TextView tvLevelName;
    private TextView tvCouponNum;
    private TextView tvActivityNum;
    private TextView tvCollectNum;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.uc_fragment_user_center, container, false);
        TitleBarWidget titleBarWidget = view.findViewById(R.id.titleBarWidget);
        // A tab has nothing to go back to, and the widget's default back action would finish the
        // hosting activity.
        titleBarWidget.showBackButton(false);

        ivAvatar = view.findViewById(R.id.ivAvatar);
        tvName = view.findViewById(R.id.tvName);
        tvLevel = view.findViewById(R.id.tvLevel);
        tvLevelName = view.findViewById(R.id.tvLevelName);
        tvCouponNum = view.findViewById(R.id.tvCouponNum);
        tvActivityNum = view.findViewById(R.id.tvActivityNum);
        tvCollectNum = view.findViewById(R.id.tvCollectNum);

        // The entries differ only in view id and target screen, so each one is a single setEntry
        // call.
        setEntry(view, R.id.llUser, SettingMyInfoActivity.class);
        setEntry(view, R.id.llCoupon, MyDiscountMainActivity.class);
        setEntry(view, R.id.llActivity, MyActivityActivity.class);
        setEntry(view, R.id.llCollect, MyFavoriteMainActivity.class);
        setEntry(view, R.id.tvMember, MemberCenterActivity.class);
        setEntry(view, R.id.tvOrder, MyOrderMainActivity.class);
        setEntry(view, R.id.tvMessage, MessageMainActivity.class);
        setEntry(view, R.id.tvFeedback, SettingFeedbackActivity.class);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers returning from a pushed screen: after SettingEditNameActivity saves a name and
        // finishes, this reload shows the new name.
        loadData();
    }

    /**
     * Hide/show switches in MainActivity do not call onResume, so the summary is reloaded here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible reloads; being hidden does nothing.
        if (!hidden) {
            loadData();
        }
    }

    /**
     * A tap on the view with this id opens the given screen.
     */
    private void setEntry(View view, int id, final Class target) {
        view.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // target is a raw Class, so any activity class can be passed; it is started with
                // no extras.
                startActivity(new Intent(getActivity(), target));
            }
        });
    }

    /**
     * Name and avatar come from the stored user (the profile screens keep it current); levels and
     * counters from the server.
     */
    private void loadData() {
        UserEntity user = UserTools.getUser();
        // The converter clears the user when the token has expired and opens login.
        if (user == null) {
            // Returning here also skips the server request, so the level and counter views keep
            // whatever text they had.
            return;
        }
        tvName.setText(user.getDisplay_name());
        // The placeholder shows until the avatar loads, and dontAnimate skips the fade-in when the
        // image is loaded again on every resume.
        Glide.with(this).load(user.getAvatar()).apply(new RequestOptions().placeholder(R.mipmap.default_avatar).centerCrop().dontAnimate().dontTransform()).into(ivAvatar);

        // Subscribed on io, and observed on the main thread because onNext writes to views.
        HttpFactory.INSTANCE.getUserService().getUserInfoExt()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserExtDTO>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UserExtDTO value) {
                        // Without a user part, the level texts keep their old values while the
                        // counters below still update.
                        if (value.getUser() != null) {
                            tvLevel.setText(value.getUser().getRankLevel());
                            tvLevelName.setText(value.getUser().getMemberLevel());
                        }
                        // Concatenating with "" turns a numeric count into text, e.g. 3 into "3";
                        // setText with a bare int would look it up as a string resource id.
                        tvCouponNum.setText(value.getCouponNum() + "");
                        tvActivityNum.setText(value.getActivityNum() + "");
                        tvCollectNum.setText(value.getCollectNum() + "");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure, the counters keep their previous values.
                        ToastUtils.showShort(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
