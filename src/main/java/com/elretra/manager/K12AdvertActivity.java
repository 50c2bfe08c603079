/*
 * Full-screen advert screen shown after login. initData records the show time under
 * LAST_ADVERT_TIME, which the splash screen reads to skip adverts within a day, then loads the
 * advert list into a banner and starts a three-second countdown. The countdown ending, a tap on
 * the skip label, a failed or empty load, or a return from a page opened by a banner tap all lead
 * to goToMainPage, which routes by user role and finishes. The jumped flag is set when a banner
 * tap opens another screen; it holds off navigation while that screen is in front and makes
 * onResume navigate once the user comes back.
 */
package com.elretra.manager;

import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.response.HomePageAdvertModel;
import com.elretra.manager.commonmodule.utils.CountdownTimer;
import com.elretra.manager.commonmodule.utils.CacheUtils;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.LinkOpener;
import com.elretra.manager.commonmodule.utils.ToastUtils;
import com.elretra.manager.commonmodule.utils.UserManager;
import com.elretra.manager.commonmodule.widget.RecyclerViewBannerBase;
import com.elretra.manager.commonmodule.widget.RecyclerViewBannerNormal;
import com.elretra.manager.parentmodule.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Route(path = "/splash/K12AdvertActivity")
public class K12AdvertActivity extends BaseActivity {

    private HomePageAdvertModel advertModel;
    private RecyclerViewBannerNormal bannerView;
    private TextView skipView;
    private Handler handler;
    private CountdownTimer countdownTimer;
    private int countdownSeconds = 3;
    /**
     * True while a page opened from a banner is in front; read by onFinish, goToMainPage and
     * onResume.
     */
    private boolean jumped = false;

    @Override
    public void initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_k12_advert_layout;
    }

    @Override
    public void initView() {
        bannerView = findView(R.id.image_group);
        skipView = findView(R.id.tvSkipAd);
    }

    @Override
    public void initData() {
        CacheUtils.put(K12AdvertActivity.this, "LAST_ADVERT_TIME", System.currentTimeMillis());
        loadAdvert();
        startCountdown();
    }

    private void startCountdown() {
        countdownTimer = new CountdownTimer(countdownSeconds, true);
        countdownTimer.setListener(new CountdownTimer.CountdownListener() {
            @Override
            public void onMessage(String errorMsg) {
            }

            @Override
            public void onTick(long seconds) {
                // The skip label shows the seconds left on each tick.
                skipView.setText("跳过(" + seconds + ")");
            }

            @Override
            public void onError(String errorMsg) {
                goToMainPage();
            }

            @Override
            public void onFinish() {
                // While a banner page is open, moving on waits for onResume instead.
                if (jumped) {
                    return;
                }
                goToMainPage();
            }
        });

        // The countdown is cancelled before navigating, so skipping stops it.
        skipView.setOnClickListener((v) -> {
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            goToMainPage();
        });
    }

    private void loadAdvert() {
        HttpUtils2.buildRequest(this, "3in1/public/home_ad")
                .addHeader("k12av", "1.1")
                .addParams("type", "1")
                .build().execute(new ResponseCallback<BaseModel<HomePageAdvertModel>>() {
            @Override
            public void onSuccess(BaseModel<HomePageAdvertModel> response) {

                // A null or empty list leaves nothing to show, so the user goes straight on.
                if (response.getData().getList() == null || response.getData().getList().size() == 0) {
                    goToMainPage();
                } else {
                    advertModel = response.getData();
                    List<String> picUrls = new ArrayList<String>();
                    // URLs keep list order, so the banner index passed to onBannerClicked points
                    // at the same advertModel entry.
                    for (int i = 0; i < response.getData().getList().size(); i++) {
                        picUrls.add(response.getData().getList().get(i).getPic_url());
                    }
                    bannerView.setImages(picUrls, new RecyclerViewBannerBase.BannerClickListener() {
                        @Override
                        public void onItemClick(int index) {
                            onBannerClicked(index);
                        }
                    });
                }
            }

            @Override
            public void onFail(ws_ret wsRet) {
                goToMainPage();
            }

            @Override
            public void onNoData(ws_ret wsRet) {
                goToMainPage();
            }
        });
    }

    private void goToMainPage() {
        if (jumped) {
            return;
        }
        // Role 1 goes to the teacher home, 2 to the parent home, 0 to the student home; any other
        // role gets no navigation, but the screen still finishes.
        if (UserManager.getInstance().getRole() == 1) {
            ARouter.getInstance().build("/teacher/TeachIndexActivity").navigation();
        } else if (UserManager.getInstance().getRole() == 2) {
            ARouter.getInstance().build("/parent/ParentIndexActivity").navigation();
        } else if (UserManager.getInstance().getRole() == 0) {
            ARouter.getInstance().build("/parent/StudentIndexActivity").navigation();
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The posted call runs after jumped is cleared below, so the guard at the top of
        // goToMainPage doesn't stop it.
        if (jumped) {
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToMainPage();
                }
            }, 0);
        }
        jumped = false;
    }

    private void onBannerClicked(int position) {
        try {
            // Event 2 launches an installed app by package, 3 and 4 do nothing, 5 opens a link
            // through LinkOpener, and every other code opens the url in WebViewActivity; case 5
            // still matches even though it follows default. Any exception from the parsing below
            // is caught and only printed, and the screen stays.
            switch (advertModel.getList().get(position).getEvent()) {
                case 2:
                    Intent intent = getPackageManager().getLaunchIntentForPackage(advertModel.getList().get(position).getAndroid_package());
                    String parameters = advertModel.getList().get(position).getPackage_parameter();
                    // The outer characters are stripped and the rest split on commas. Example:
                    // {"a":"b"} gives "a":"b", whose key runs from index 1 to one before the
                    // colon, a, and value from two past the colon to one before the end, b. "{}"
                    // yields one empty entry, which is skipped.
                    List<String> aList = parameters == null || parameters.length() < 2 ? new ArrayList<String>() : Arrays.asList(parameters.substring(1, parameters.length() - 1).split(","));
                    if (intent != null) {
                        for (int i = 0; i < aList.size(); i++) {
                            if (aList.get(i).trim().isEmpty()) continue;
                            intent.putExtra(aList.get(i).substring(1, aList.get(i).indexOf(":") - 1), aList.get(i).substring(aList.get(i).indexOf(":") + 2, aList.get(i).length() - 1));
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        jumped = true;
                    } else {
                        // When the app isn't installed, a toast names the advert and jumped stays
                        // false.
                        ToastUtils.show(K12AdvertActivity.this, "请先下载应用:" + advertModel.getList().get(position).getName());
                    }
                    break;
                case 3:
                case 4:
                    break;
                default:
                    if (TextUtils.isEmpty(advertModel.getList().get(position).getUrl())) {
                        return;
                    }
                    Intent intent2 = new Intent(K12AdvertActivity.this, WebViewActivity.class);
                    intent2.putExtra("url", advertModel.getList().get(position).getUrl());
                    startActivityWithIntent(intent2);
                    jumped = true;
                    break;
                case 5:
                    String parameter = advertModel.getList().get(position).getParameter();
                    if (TextUtils.isEmpty(parameter)) {
                        return;
                    }
                    // parameter needs at least three name=value pairs joined by &, and the part
                    // after the first = of each is passed. A third pair like z= splits to one part
                    // because split drops trailing empty strings, so an empty string is passed.
                    String[] values = parameter.split("&");
                    LinkOpener.open(this, values[0].split("=")[1], values[1].split("=")[1], values[2].split("=").length == 1 ? "" : values[2].split("=")[1]);
                    jumped = true;
                    break;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }
}
