/*
 * Hosts four tab fragments under a custom tab bar and switches between them by hiding the old one
 * and showing or adding the new one in one container. On creation it registers with EventBus and a
 * broadcast receiver and makes itself the default uncaught-exception handler. It then shows a
 * person dialog when launched with isShow, or otherwise fetches the window list; closing that
 * dialog fetches the list too. A non-empty list fills adBannerList and images, which WindowDialog
 * displays. Message events refresh the unread marker on tab 1 and on the home fragment; onDestroy
 * undoes each registration.
 */
package com.dalnodor.duluxshop;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.dalnodor.duluxshop.dialog.PersonDialog;
import com.dalnodor.duluxshop.dialog.WindowDialog;
import com.dalnodor.duluxshop.entity.BaseAdEntity;
import com.dalnodor.duluxshop.entity.DTO.BaseDTO;
import com.dalnodor.duluxshop.entity.Tab;
import com.dalnodor.duluxshop.entity.WindowList;
import com.dalnodor.duluxshop.entity.event.MessageEvent;
import com.dalnodor.duluxshop.homepage.HomepageReceiver;
import com.dalnodor.duluxshop.homepage.fragment.ActivityFragment;
import com.dalnodor.duluxshop.homepage.fragment.HomePageFragment;
import com.dalnodor.duluxshop.homepage.fragment.NewsFragment;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.usercenter.fragment.UserCenterFragment;
import com.dalnodor.duluxshop.widget.CustomTabView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseFragmentActivity implements CustomTabView.OnTabCheckListener, Thread.UncaughtExceptionHandler, PersonDialog.PersonDialogDismiss {
    private CustomTabView tabLayout;
    private List<Fragment> mFragments = new ArrayList<>();
    private List<View> mTabViewList = new ArrayList<>();
    /**
     * titles, icons and iconsActive are parallel by index, and setTabData walks titles.length, so
     * each icon array needs at least as many entries; position i also matches entry i of mTabs.
     */
    private String[] titles = {"首页", "资讯", "活动", "我的"};
    public int[] icons = {R.mipmap.ic_home, R.mipmap.ic_news, R.mipmap.ic_activity, R.mipmap.ic_my};
    public int[] iconsActive = {R.mipmap.ic_home_select, R.mipmap.ic_news_select, R.mipmap.ic_activity_select, R.mipmap.ic_my_select};
    /**
     * Read from the "isShow" intent extra (default false); showInfo uses it to choose between the
     * person dialog and the window list.
     */
    private boolean isShow;
    /**
     * Tab shown now; null until the first changeFragment call, and compared by reference so that
     * picking the shown tab again does nothing.
     */
    private TabInfo mLastTab;
    private List<TabInfo> mTabs = new ArrayList<>();
    /**
     * adBannerList and images are filled in parallel by getWindowList, cleared before each refill,
     * and handed to WindowDialog together.
     */
    private List<BaseAdEntity> adBannerList = new ArrayList<>();
    private List<String> images = new ArrayList<>();
    private HomepageReceiver homepageReceiver = new HomepageReceiver();
    /**
     * The default handler that was set before this activity: each exception goes on to it after
     * being logged, and it is the default again once this activity is destroyed.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Matched by the unregister in onDestroy; onMessageEvent is the @Subscribe method that
        // makes this registration valid.
        EventBus.getDefault().register(this);
        registerReceiver(homepageReceiver, new IntentFilter(HomepageReceiver.ACTION));
        // This is the process-wide default for every thread, not just this activity. It logs and
        // hands each exception on to the handler set before, which is restored in onDestroy.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        isShow = getIntent().getBooleanExtra("isShow", false);

        // The order of this list fixes the tab positions: the index passed to changeFragment is a
        // list index and lines up with the titles array.
        mTabs.add(new TabInfo(HomePageFragment.class, null, 0));
        mTabs.add(new TabInfo(NewsFragment.class, null, 1));
        mTabs.add(new TabInfo(ActivityFragment.class, null, 2));
        mTabs.add(new TabInfo(UserCenterFragment.class, null, 3));
        // After a restore the manager already holds the tab fragments: they are taken over
        // hidden, and changeFragment shows the current one.
        if (savedInstanceState != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            for (TabInfo tab : mTabs) {
                // The lookup by class name works because changeFragment adds each fragment with
                // its class name as the tag.
                tab.fragment = getSupportFragmentManager().findFragmentByTag(tab.clazz.getName());
                if (tab.fragment != null) ft.hide(tab.fragment);
            }
            ft.commitAllowingStateLoss();
        }
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setOnTabCheckListener(this);
        setTabData();
        // changeFragment returns early when the requested tab is already shown, so if selecting an
        // item also reaches onTabSelected, the second call for index 0 changes nothing.
        tabLayout.setCurrentItem(0);
        changeFragment(0);
        showInfo();
    }

    private void setTabData() {
        for (int i = 0; i < titles.length; i++) {
            Tab tab = new Tab();
            // The tab ID is the position as a string, "0" through "3".
            tab.setTabID(i + "");
            tab.setmText(titles[i]);
            tab.setmNormalColor(getResources().getColor(R.color.gray_999));
            tab.setmSelectColor(getResources().getColor(R.color.theme_new));
            tab.setmIconPressedResId(iconsActive[i]);
            tab.setmIconNormalResId(icons[i]);
            tabLayout.addTab(tab);
        }
    }

    //获取到点击下标
    @Override
    public void onTabSelected(View v, int position) {
        changeFragment(position);
    }

    /**
     * Toggles the unread marker on position 1, the second tab, which mTabs maps to NewsFragment.
     */
    private void setNewUnReadVisiable(boolean show) {
        if (show)
            tabLayout.setUnreadVisible(1, true);
        else
            tabLayout.setUnreadVisible(1, false);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so unread state is requested again each time the
        // screen comes back.
        DSApplication.get().getMessageUnread();
    }

    private void showWindowDialog() {
        WindowDialog windowDialog = new WindowDialog();
        windowDialog.showDialog(getSupportFragmentManager(), adBannerList, images);
    }

    /**
     * Lets other code switch tabs; it moves both the bar selection and the visible fragment, so
     * the two stay in step.
     */
    public void tabChange(int index) {
        tabLayout.setCurrentItem(index);
        changeFragment(index);
    }

    private void changeFragment(int index) {
        // A transaction begun before the early return is never committed and is simply dropped.
        // Example: the first move from 0 to 2 hides the home fragment, instantiates
        // ActivityFragment and adds it with its class-name tag; moving back to 0 hides it and
        // shows the existing home fragment.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        TabInfo newTab = mTabs.get(index);
        if (mLastTab == newTab) {
            return;
        }
        if (mLastTab != null) {
            ft.hide(mLastTab.fragment);
        }
        if (newTab.fragment == null) {
            newTab.fragment = Fragment.instantiate(this, newTab.clazz.getName(), newTab.args);
            ft.add(R.id.main_content, newTab.fragment, newTab.clazz.getName());
        } else {
            ft.show(newTab.fragment);
        }
        // commitAllowingStateLoss lets a switch run even after state is saved; a switch lost that
        // way is recovered by the tag lookup in onCreate.
        ft.commitAllowingStateLoss();
        mLastTab = newTab;
    }

    /**
     * Holds a tab's fragment class, its arguments (null for all four), the fragment created on
     * first visit, and an index; changeFragment works from the list position, not from this index.
     */
    class TabInfo {
        private Class<?> clazz;
        private Bundle args;
        private Fragment fragment;
        private int index;

        TabInfo(Class<? extends Fragment> _class, Bundle _args, int _index) {
            clazz = _class;
            args = _args;
            index = _index;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    private void showDialog() {
        PersonDialog personDialog = new PersonDialog(this);
        // With these two flags, back presses and outside touches don't close the dialog; its
        // dismissal callback goes to onDismiss, which then loads the window list.
        personDialog.setCancelable(false);
        personDialog.setCanceledOnTouchOutside(false);
        personDialog.setPersonDialogDismiss(this);
        personDialog.show();
    }


    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Logs the exception, then passes it on; when no earlier handler existed, nothing more
        // happens here.
        Log.i("错误：", "uncaughtException   " + e);
        if (mDefaultHandler != null)
            mDefaultHandler.uncaughtException(t, e);
    }

    private void showInfo() {
        if (isShow)
            showDialog();
        else {
            getWindowList();
        }

    }

    @Override
    public void onDismiss() {
        getWindowList();
    }

    public void getWindowList() {
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // onNext can touch views and the lists; the subscription goes into mDisposables.
        HttpFactory.INSTANCE.getHomeService().getWindowList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseDTO<List<WindowList>>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull BaseDTO<List<WindowList>> data) {
                        if (data == null)
                            return;
                        // The lists are rebuilt only when the window status is "1" and the data
                        // list is non-empty; otherwise they keep their previous contents and no
                        // dialog is shown. Example: two windows give two entities and two image
                        // strings, each holding the same image, and then the dialog opens.
                        if (data.getWindowStatus().equals("1") && data.getData() != null && data.getData().size() > 0) {
                            adBannerList.clear();
                            images.clear();
                            for (int i = 0; i < data.getData().size(); i++) {
                                BaseAdEntity entity = new BaseAdEntity();
                                entity.setImage(data.getData().get(i).getImage());
                                entity.setUrl(data.getData().get(i).getJumpUrl());
                                images.add(data.getData().get(i).getImage());
                                adBannerList.add(entity);
                            }
                            showWindowDialog();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A failure only shows its message in a short toast; no dialog opens.
                        ToastUtils.showShort(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * When the application holds no article-unread entity, the marker is left as it is.
     */
    public void setNewUnReadVisiable() {
        if (DSApplication.get().getArticleUnReadEntity() != null)
            setNewUnReadVisiable(DSApplication.get().getArticleUnReadEntity().isInfo_hasUnread());
    }

    /**
     * Delivered on the main thread because it touches views; besides the tab marker, only a
     * HomePageFragment that is the current tab gets its own unread view refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        setNewUnReadVisiable();
        if (mLastTab != null)
            if (mLastTab.fragment != null) {
                if (mLastTab.fragment instanceof HomePageFragment) {
                    ((HomePageFragment) mLastTab.fragment).setUnreadVisiable();
                }
            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations from onCreate and puts back the handler that was the default
        // before, which may be null.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(homepageReceiver);
        Thread.setDefaultUncaughtExceptionHandler(mDefaultHandler);
    }
}
