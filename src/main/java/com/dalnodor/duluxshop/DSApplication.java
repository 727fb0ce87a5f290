package com.dalnodor.duluxshop;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.dalnodor.duluxshop.entity.ArticleUnReadEntity;
import com.dalnodor.duluxshop.entity.DTO.BaseDTO;
import com.dalnodor.duluxshop.entity.event.ExitEvent;
import com.dalnodor.duluxshop.entity.event.MessageEvent;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.order.activity.SelectGoodsActivity;
import com.dalnodor.duluxshop.utils.UserTools;
import com.dalnodor.duluxshop.webview.WebViewActivity;
import com.zxy.tiny.Tiny;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The application: keeps the unread state of the news tab, opens urls from the server, and closes
 * the app on ExitEvent.
 */
public class DSApplication extends Application {
    /**
     * Scheme of the app links in the server's data, e.g. shop://selectGoods?id=3&maxCount=2.
     */
    private static final String APP_SCHEME = "shop";

    private static DSApplication instance;
    /**
     * Push token sent after login. There is no push SDK here, so it stays null unless set.
     */
    public static String deviceToken;

    private ArticleUnReadEntity articleUnReadEntity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // ToastUtils and ActivityUtils (activity tracking) need it
        Utils.init(this);
        // The photo and avatar uploads compress through it
        Tiny.getInstance().init(this);
        EventBus.getDefault().register(this);
    }

    public static DSApplication get() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * Last answer of getArticleUnRead, null before the first one.
     */
    public ArticleUnReadEntity getArticleUnReadEntity() {
        return articleUnReadEntity;
    }

    /**
     * Fetches the unread flags for a logged-in user, keeps them and posts MessageEvent.
     */
    public void getMessageUnread() {
        if (!UserTools.isLogin(this))
            return;
        HttpFactory.INSTANCE.getUserService().getArticleUnRead()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseDTO<ArticleUnReadEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseDTO<ArticleUnReadEntity> data) {
                        articleUnReadEntity = data.getData();
                        EventBus.getDefault().post(new MessageEvent());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Runs in the background on every resume; the badges just stay as they are
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Opens a url from the server: an app link for the goods selection of an activity, any other
     * url in the web view. A null or empty url does nothing.
     */
    public static void webDispatch(Context context, String url) {
        if (TextUtils.isEmpty(url))
            return;
        Intent intent;
        Uri uri = Uri.parse(url);
        if (APP_SCHEME.equals(uri.getScheme()) && "selectGoods".equals(uri.getHost())) {
            intent = new Intent(context, SelectGoodsActivity.class);
            String maxCount = uri.getQueryParameter("maxCount");
            intent.putExtra("id", Long.parseLong(uri.getQueryParameter("id")));
            // Without maxCount the selection has no overall limit
            if (!TextUtils.isEmpty(maxCount))
                intent.putExtra("maxCount", Integer.parseInt(maxCount));
        } else {
            intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);
        }
        context.startActivity(intent);
    }

    /**
     * Posted by LoginActivity when the agreement is declined: the app closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitEvent(ExitEvent event) {
        ActivityUtils.finishAllActivities();
    }
}
