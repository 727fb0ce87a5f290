/*
 * Builds the home tab, which has three parts: an auto-playing banner, a grid of seven fixed entry
 * modules, and a vertical list of hot recommendations. onCreateView wires all three, copies any
 * unread flags already held, then starts a single homepage request whose reply fills both the
 * banner and the hot list. adBannerList is shared by that reply handler and the banner click
 * listener, which reads it by banner position, so its order must match the image list given to the
 * banner. The unread dots change only when setUnreadVisiable runs, and onHiddenChanged asks for a
 * new unread state each time the tab is shown again.
 */
package com.dalnodor.duluxshop.homepage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalnodor.duluxshop.DSApplication;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.activity.DiscountMainActivity;
import com.dalnodor.duluxshop.activity.QRCodeScanIntegralActivity;
import com.dalnodor.duluxshop.activity.SchoolMainActivity;
import com.dalnodor.duluxshop.category.activity.DSCategoryActivity;
import com.dalnodor.duluxshop.category.activity.GoodsCategoryActivity;
import com.dalnodor.duluxshop.entity.ArticleUnReadEntity;
import com.dalnodor.duluxshop.entity.BaseAdEntity;
import com.dalnodor.duluxshop.entity.DTO.HomePageDTO;
import com.dalnodor.duluxshop.homepage.activity.ActMainActivity;
import com.dalnodor.duluxshop.homepage.adapter.HomeModuleAdapter;
import com.dalnodor.duluxshop.homepage.adapter.HotRecommendAdapter;
import com.dalnodor.duluxshop.homepage.entity.ModuleEntity;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.usercenter.activity.MessageMainActivity;
import com.dalnodor.duluxshop.utils.GlideImageLoader;
import com.dalnodor.duluxshop.widget.TitleBarWidget;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页: banners, the module grid (with the unread dots of 促销优惠 and 漆彩学院) and the hot
 * recommendations. The modules are the entries to the screens nothing else starts.
 */
public class HomePageFragment extends Fragment {
    private Banner banner;
    private HomeModuleAdapter moduleAdapter;
    private HotRecommendAdapter hotAdapter;
    /**
     * Built in the same loop as the banner's image list, so banner position n maps to
     * adBannerList.get(n).
     */
    private List<BaseAdEntity> adBannerList = new ArrayList<>();
    /** Requests still running at destroy; disposed then, so no late reply reaches the screen. */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * names, icons and targets are parallel arrays. HomeModuleAdapter ties the unread dots to the
     * names "促销优惠" and "漆彩学院", so those two must keep their exact text.
     */
    private String[] names = {"促销优惠", "漆彩学院", "扫码积分", "产品分类", "全部分类", "活动中心", "消息中心"};
    /**
     * Must have the same length and order as names, because the module loop reads icons[i] for
     * every index of names.
     */
    private int[] icons = {R.mipmap.icon_discount, R.mipmap.icon_privilege, R.mipmap.icon_gift, R.mipmap.icon_coupon,
            R.mipmap.icon_account, R.mipmap.icon_sign_in, R.mipmap.icon_system};
    /**
     * Indexed by grid position, so it must follow the order of names. For example, a tap on
     * position 2 ("扫码积分") starts QRCodeScanIntegralActivity.
     */
    private Class[] targets = {DiscountMainActivity.class, SchoolMainActivity.class, QRCodeScanIntegralActivity.class,
            DSCategoryActivity.class, GoodsCategoryActivity.class, ActMainActivity.class, MessageMainActivity.class};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.homepage_fragment_home, container, false);
        TitleBarWidget titleBarWidget = view.findViewById(R.id.titleBarWidget);
        titleBarWidget.showBackButton(false);

        banner = view.findViewById(R.id.banner);
        banner.setImageLoader(new GlideImageLoader());
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // position comes from the banner's image list, which onNext fills in step with
                // adBannerList.
                DSApplication.webDispatch(getActivity(), adBannerList.get(position).getUrl());
            }
        });

        List<ModuleEntity> modules = new ArrayList<>();
        // The bound is names.length, so a shorter icons array would throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < names.length; i++) {
            ModuleEntity entity = new ModuleEntity();
            entity.setName(names[i]);
            entity.setResource(icons[i]);
            modules.add(entity);
        }
        RecyclerView moduleRecyclerView = view.findViewById(R.id.moduleRecyclerView);
        // Four columns for seven modules gives two rows: four modules, then three.
        moduleRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        moduleRecyclerView.setNestedScrollingEnabled(false);
        moduleAdapter = new HomeModuleAdapter(modules);
        moduleRecyclerView.setAdapter(moduleAdapter);
        moduleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes targets directly, which works only while the adapter keeps the
                // modules in the order of names.
                startActivity(new Intent(getActivity(), targets[position]));
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        RecyclerView hotRecyclerView = view.findViewById(R.id.hotRecyclerView);
        hotRecyclerView.setLayoutManager(manager);
        hotRecyclerView.setNestedScrollingEnabled(false);
        // Starts empty. loadData replaces the contents with setNewData when the reply arrives.
        hotAdapter = new HotRecommendAdapter(new ArrayList<BaseAdEntity>());
        hotRecyclerView.setAdapter(hotAdapter);
        hotAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DSApplication.webDispatch(getActivity(), hotAdapter.getItem(position).getUrl());
            }
        });

        // The unread state may already be known from an earlier request.
        setUnreadVisiable();
        // Runs after setUnreadVisiable, so the cached dots show at once while the network request
        // is still pending.
        loadData();
        return view;
    }

    /**
     * Copies the application's unread flags onto the 促销优惠 and 漆彩学院 modules and redraws the
     * grid. MainActivity calls it on every MessageEvent while this tab is shown.
     */
    public void setUnreadVisiable() {
        ArticleUnReadEntity unRead = DSApplication.get().getArticleUnReadEntity();
        // Returns without action when no unread state is known yet, or when it is called before
        // onCreateView has built moduleAdapter.
        if (unRead == null || moduleAdapter == null) {
            return;
        }
        for (ModuleEntity entity : moduleAdapter.getData()) {
            // Both flags are copied onto every module. HomeModuleAdapter picks which module shows
            // each dot by its name.
            entity.setHasUnGetCoupon(unRead.isHasUnGetCoupon());
            entity.setPaint_hasUnread(unRead.isPaint_hasUnread());
        }
        moduleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide/show switches do not call onResume, and the dots follow MessageEvent only while this
        // tab is current. So the unread state is queried again when it is shown.
        if (!hidden) {
            // This only requests the state again. The dots do not change until setUnreadVisiable
            // is next called.
            DSApplication.get().getMessageUnread();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes of any homepage request still running, so its reply never touches views that
        // have been destroyed.
        mDisposables.dispose();
    }

    private void loadData() {
        // The request runs on the io scheduler. Its result is delivered on the main thread because
        // onNext touches views.
        HttpFactory.INSTANCE.getHomeService().homepage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HomePageDTO>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registers the subscription here so that onDestroy can cancel it.
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(HomePageDTO data) {
                        List<String> images = new ArrayList<>();
                        // Cleared first, so a second reply replaces the banner entries instead of
                        // appending to them.
                        adBannerList.clear();
                        if (data.getBannerList() != null) {
                            for (Map bannerItem : data.getBannerList()) {
                                // Type 1 banners belong to the home page; type 2 ones are the
                                // coupon centre's (DiscountMainActivity).
                                if (Double.parseDouble(bannerItem.get("type").toString()) == 1) {
                                    BaseAdEntity entity = new BaseAdEntity();
                                    // A missing image or url is stored as "", so each entity holds
                                    // a non-null string.
                                    entity.setImage(bannerItem.get("image") == null ? "" : bannerItem.get("image").toString());
                                    entity.setUrl(bannerItem.get("url") == null ? "" : bannerItem.get("url").toString());
                                    adBannerList.add(entity);
                                    images.add(entity.getImage());
                                }
                            }
                        }
                        // images can be empty when the reply has no type-1 banners.
                        banner.setImages(images);
                        banner.start();
                        // data holds the hot recommendations (title, image, url).
                        hotAdapter.setNewData(data.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a toast is shown, so the banner and list keep whatever they showed
                        // before.
                        ToastUtils.showShort(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
