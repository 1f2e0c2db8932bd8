/*
 * Hosts the libGDX game and connects it to Android services. onCreate first unpacks a bundled zip
 * archive into the app's data directory. It then sets up notifications, Google Play Services
 * registration, the platform connector and SQBA data, reads a bonus code from the launch link and
 * starts DiggerGame. A layout listener records the window's visible height once, and
 * checkScreenShiftWithKeyboard later compares against that baseline to report a keyboard height to
 * the game's native options. Back presses, activity results, new intents and destruction are
 * forwarded to the game or the platform connector.
 */
package com.torromex.digga;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.abc.abc.WindowView;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.census.BaZhangSdk;
import com.torromex.NotificationSystem;
import com.torromex.common.helpers.SqbaHelper;
import com.torromex.digga.gcm.GcmRegistrationIntentService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import wN_k.kTVp.bqlW.tPR.AdShowController;

public class AndroidLauncherActivity extends AndroidApplication {
    private DiggerGame game;
    private AndroidPlatformConnector platformConnector;
    public static WindowView windowView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BaZhangSdk.init(this);
        // Runs before super.onCreate, so the extracted files already exist when the framework and
        // game start.
        extractBundledDataArchive();//恢复数据

        super.onCreate(savedInstanceState);


        AndroidApplicationConfiguration config = prepareConfig();
        NotificationSystem.initialize();
        tryStartGooglePlayServices();
        // The connector is built before DiggerGame, which receives it, and SqbaHelper gets its
        // data source before checkUrlScheme can hand it a bonus code.
        platformConnector = new AndroidPlatformConnector(this);

        SqbaHelper.setSqbaData(new AndroidSQBAData(this));
        checkUrlScheme();
        game = new DiggerGame(platformConnector);
        initialize(game, config);
        rootView = getWindow().getDecorView().getRootView();
        rect = new Rect();
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // rootDefaultHeight starts at -1, so only the first layout pass stores the
                // baseline height and Y offset; later layouts, including ones caused by a
                // keyboard, leave the baseline untouched.
                if (rootDefaultHeight < 0) {
                    rootView.getWindowVisibleDisplayFrame(rect);
                    rootDefaultHeight = rect.height();
                    // The stored Y includes the navigation bar height, and getKeyboardHeight
                    // measures the root view's distance from this value.
                    rootDefaultY = rootView.getY() + getNavigationBarHeight();
                }
            }
        });

        // Stores a callback in NativeOptions that re-runs the keyboard measurement whenever it is
        // invoked.
        NativeOptions.checkKeyboardRunnable = new Runnable() {
            @Override
            public void run() {
                checkScreenShiftWithKeyboard();
            }
        };

        AdShowController.Createshow(this);
    }

    /**
     * 将assets中的opera-fan压缩包解压到应用数据目录，已存在的文件不覆盖
     */
    private void extractBundledDataArchive() {
        String packageName = getPackageName();
        AssetManager assetManager = getAssets();
        // Builds the /data/data/<package>/ prefix by hand; each entry name is appended to it, so
        // entries keep their relative paths from the archive.
        String destinationPath = java.io.File.separator + "data" + java.io.File.separator + "data" + java.io.File.separator + packageName + java.io.File.separator;

        try {
            InputStream is = assetManager.open("opera-fan");
            ZipInputStream zis = new ZipInputStream(is);
            try {
                ZipEntry ze;
                while ((ze = zis.getNextEntry()) != null) {
                    File file = new File(destinationPath + ze.getName());
                    // Paths that already exist are skipped entirely, so a later launch leaves
                    // previously extracted or changed files as they are; the unread data of a
                    // skipped entry is discarded by the next getNextEntry.
                    if (!file.exists()) {
                        if (ze.isDirectory()) {
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            continue;
                        }
                        final int buffer_size = 2048;
                        byte[] bytes = new byte[buffer_size];
                        int realSize;
                        FileOutputStream fos = new FileOutputStream(file);
                        BufferedOutputStream bos = new BufferedOutputStream(fos, buffer_size);
                        try {
                            // zis.read returns only the current entry's bytes and -1 at its end,
                            // so each output file receives exactly one entry's contents.
                            while ((realSize = zis.read(bytes, 0, buffer_size)) != -1) {
                                bos.write(bytes, 0, realSize);
                            }
                            bos.flush();
                        } finally {
                            bos.close();
                        }
                    }

                }
            } finally {
                zis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * -1 means the baseline has not been captured yet; the layout listener sets it once.
     */
    private int rootDefaultHeight = -1;
    private float rootDefaultY;
    private Rect rect;
    private View rootView;

    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        return googleAPI.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
    }

    private void checkScreenShiftWithKeyboard() {
        if (rootView != null) {
            rootView.getWindowVisibleDisplayFrame(rect);
            float heightKeyboard = 0;
            // Example: a baseline of 1800 px and a visible frame of 1100 px with the keyboard
            // shown give 700. A height that differs before any baseline exists is ignored.
            if (rootDefaultHeight != rect.height() && rootDefaultHeight >= 0) {
                heightKeyboard = Math.abs(rect.height() - rootDefaultHeight);
            }

            // Differences under 150 px are treated as no keyboard, so small changes in visible
            // height report 0.
            if (heightKeyboard < 150) {
                heightKeyboard = 0;
            }
            DiggerGame.nativeOptions.setKeyboardHeight(heightKeyboard);
        }
    }
//获取底部栏高度
    private float getNavigationBarHeight() {
        Resources resources = this.getApplicationContext().getResources();
        // Looks up the system dimension navigation_bar_height by name; if the platform has no such
        // resource the id is 0 and the height counts as 0.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }
//config游戏配置
    private AndroidApplicationConfiguration prepareConfig() {
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useImmersiveMode = true;
        config.useWakelock = true;
        return config;
    }

    private void tryStartGooglePlayServices() {
        // The GCM registration service starts only when Play Services report SUCCESS; otherwise no
        // push registration happens here.
        if (checkPlayServices()) {
            Intent intentService = new Intent(this, GcmRegistrationIntentService.class);
            startService(intentService);
        }
    }

    float getKeyboardHeight() {
        // Unlike checkScreenShiftWithKeyboard, this measures how far the root view has moved from
        // its baseline Y, not how much the visible frame shrank.
        return rootView != null ? Math.abs(rootView.getY() - rootDefaultY) : 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        platformConnector.onActivityResult(requestCode, resultCode, data);
    }
//虚拟按键返回按钮“返回”功能
    @Override
    public void onBackPressed() {
        // Until game is set, back falls through to the default activity behaviour; after that only
        // the game handles it and the default is not called.
        if (game == null) {
            super.onBackPressed();
        } else {
            game.onBackPressed();
        }
    }
//销毁app时platformConnector.onDestroy
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (platformConnector != null) {
            platformConnector.onDestroy();
        }
    }
//在onNewIntent调用checkUrlScheme，检查新的intent
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Links that arrive while the activity is already running are checked the same way as the
        // launch intent.
        checkUrlScheme(intent);
    }
//从链接中取出code参数，交给SqbaHelper.setBonusCodeFromUrlScheme(code)
    private void checkUrlScheme() {
        checkUrlScheme(getIntent());
    }

    private void checkUrlScheme(Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            String code = data.getQueryParameter("code");
            // Only a non-empty code parameter is passed on: a link ending in ?code=ABC passes ABC,
            // while ?code= or a link with no code passes nothing.
            if (code != null && code.length() != 0) {
                SqbaHelper.setBonusCodeFromUrlScheme(code);
            }
        }
    }

    //onResume时检查键盘高度
    @Override
    protected void onResume() {
        super.onResume();
        // Re-measures on resume so that the game has a current keyboard height after returning to
        // the foreground.
        checkScreenShiftWithKeyboard();
        AdShowController.Resumeshow(this);
    }
}
