package com.zc.jxcrtech.android.component;

import android.content.res.Configuration;
import android.support.multidex.MultiDexApplication;
import android.support.v4.util.SparseArrayCompat;

import com.common.logging.core.AndroidFormatStrategy;
import com.common.logging.core.Logger;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.jxxy.safeguard.CacheScanManager;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.umeng.analytics.MobclickAgent;
import com.x91tec.appshelf.components.AppShelfManager;
import com.x91tec.appshelf.components.InstalledAppsProvider;
import com.x91tec.appshelf.components.launch.AppLaunchManager;
import com.x91tec.appshelf.device.DeviceInfoUtil;
import com.x91tec.appshelf.storage.DirUtil;
import com.zc.jxcrtech.android.api.ApiService;
import com.zc.jxcrtech.android.config.AppConfig;
import com.zc.jxcrtech.android.config.CacheConfig;
import com.zc.jxcrtech.android.config.ConfigLoader;
import com.zc.jxcrtech.android.config.AppDirs;
import com.zc.jxcrtech.android.config.RequestInterceptor;
import com.zc.jxcrtech.android.config.SslConfig;
import com.zc.jxcrtech.android.dm.DownloadManager;
import com.zc.jxcrtech.android.main.privacy.PrivacyManager;
import com.zc.jxcrtech.android.session.SessionManager;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Global application context.
 */
public class AppContext extends MultiDexApplication {

    /**
     * Registry of shared objects keyed by int id. Id 0 holds the Jackson mapper and id 1 holds the
     * ApiService proxy, both put only by initNetwork.
     */
    private final SparseArrayCompat<Object> services = new SparseArrayCompat<>();

    /**
     * Returns null in any process that did not run initCore, such as the ":filedownloader"
     * process, because id 1 is never filled there.
     */
    public static ApiService getApi() {
        return ((AppContext) InstalledAppsProvider.getApplication()).<ApiService>getService(1);
    }

    /** The old version's login reply (LogoActivity) and its one-time tip on mobile data (Util). */
    private JSONObject loginUser;
    private boolean notifyMobileNet = true;

    public static AppContext getSharedApplication() {
        return (AppContext) InstalledAppsProvider.getApplication();
    }

    public JSONObject getLoginUser() {
        return loginUser;
    }

    public void setLoginUser(JSONObject loginUser) {
        this.loginUser = loginUser;
    }

    public boolean isNotifyMobileNet() {
        return notifyMobileNet;
    }

    public void setNotifyMobileNet(boolean notifyMobileNet) {
        this.notifyMobileNet = notifyMobileNet;
    }

    /**
     * 友盟数据统计.
     */
    private void initAnalytics() {
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setCatchUncaughtExceptions(true);
    }

    /**
     * 应用程序目录信息.
     */
    private void initAppInfo() {
        AppDirs.dataDir = DirUtil.getDataDirectory(this);
        AppDirs.cacheDir = DirUtil.getCacheDirectory(this);
    }

    /**
     * 日志库.
     */
    private void initLogger() {
        //initialize logger.
        Logger.init();
        AndroidFormatStrategy formatStrategy = new AndroidFormatStrategy();
        Logger.setAdapter(formatStrategy);
    }

    /**
     * Retrofit+Okhttp网络框架.
     */
    private void initNetwork() {
        // Cache size and cache directory are both looked up with the same key, 1.
        long cacheSize = CacheConfig.cacheSize(1);
        File cacheDir = new File(CacheConfig.cacheDir(1));
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .sslSocketFactory(SslConfig.socketFactory(), SslConfig.trustManager())
                .hostnameVerifier(SslConfig.hostnameVerifier())
                .followSslRedirects(true)
                .followRedirects(true)
                .addInterceptor(new RequestInterceptor())
                .cache(new Cache(cacheDir, cacheSize))
                .authenticator(new Authenticator() {
                    // Refreshes the session and retries the request with the new token.
                    @Override
                    public Request authenticate(Route route, Response response) throws IOException {
                        // The session is refreshed before the token is read, so the retried
                        // request carries the new token.
                        SessionManager.getInstance().refreshSession();

                        Request request;
                        // Any exception while reading the token or rebuilding the request is
                        // swallowed, and the fallback request is returned instead.
                        try {

                            String token = SessionManager.getInstance().getToken();

                            request = response.request()
                                    .newBuilder()
                                    .header("token", token)
                                    .build();
                        } catch (Exception e) {
                            request = response.request();
                        }
                        return request;
                    }
                })
                .build();
        // Only public fields are mapped; getters and setters are ignored. Unknown JSON properties
        // are skipped, and names use snake_case, e.g. userName maps to user_name.
        ObjectMapper mapper = new ObjectMapper();
        mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.PUBLIC_ONLY)
                .setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.NONE)
                .setVisibility(PropertyAccessor.IS_GETTER, JsonAutoDetect.Visibility.NONE)
                .setVisibility(PropertyAccessor.SETTER, JsonAutoDetect.Visibility.NONE);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
        mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
        mapper.configure(JsonParser.Feature.IGNORE_UNDEFINED, true);
        mapper.setPropertyNamingStrategy(PropertyNamingStrategy.SNAKE_CASE);
        JacksonConverterFactory.create(mapper);
        putService(0, mapper);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        // Stored under id 1, the id that getApi reads.
        putService(1, retrofit.create(ApiService.class));
    }

    private void initSafeguard()
    {
        CacheScanManager.init(this, new com.jxxy.safeguard.inf.ResultCallback<Boolean>() {
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onResult(Boolean result) {

            }
        });
    }

    /**
     * Unchecked cast: a type mismatch surfaces as a ClassCastException at the caller's assignment.
     * An id that was never put yields null.
     */
    protected <O> O getService(int id) {
        Object service = services.get(id);
        return service == null ? null : (O) service;
    }

    /**
     * initNetwork runs before initAppInfo, so the AppDirs directory fields are still unset
     * while the client is built. The privacy policy is shown on every start of such a process
     * until it is accepted.
     */
    void initCore() {
        // load pre-configuration.
        ConfigLoader.load();

        // retrofit+okhttp3 initialization.
        this.initNetwork();

        // Initialize network and app info.
        this.initAppInfo();

        // initialize logger
        if (AppShelfManager.loggingEnabled) {
            this.initLogger();
        }
        PrivacyManager privacyManager = PrivacyManager.getInstance();
        if (!privacyManager.isAccepted()) {
            privacyManager.showPolicy(this);
        }
    }

    protected void putService(int id, Object service) {
        services.put(id, service);
    }

    /**
     * A null process name runs core setup plus the downloader. The main process also starts
     * safeguard and analytics. Any other process gets only what initForOtherProcess decides.
     */
    protected void initForProcess(String processName) {

        if (processName == null)
        {
            initCore();
            initForOtherProcess(null);
        } else if (processName.equals(getPackageName()))// 主进程(initCore)
        {
            initCore();

            //下载
            initFileDownloader();

            //安全检测
            initSafeguard();

            //友盟数据统计
            initAnalytics();

        } else {
            initForOtherProcess(processName);
        }
    }

    /**
     * Download connections bypass any system proxy. getInstance is called only to create the
     * DownloadManager singleton.
     */
    void initFileDownloader() {
        FileDownloader.init(getApplicationContext(),
                new DownloadMgrInitialParams.InitCustomMaker()
                        .connectionCreator(new FileDownloadUrlConnection
                                .Creator(new FileDownloadUrlConnection.Configuration()
                                .connectTimeout(15000)
                                .readTimeout(15000)
                                .proxy(Proxy.NO_PROXY))));
        //Create Instance.
        DownloadManager.getInstance(this);
    }

    /**
     * A named process starts the downloader only if it is the ":filedownloader" process; any other
     * named process initializes nothing here. A null name always starts it.
     */
    void initForOtherProcess(String processName) {
        if (processName != null) {
            String filedownloader = getPackageName() + ":filedownloader";
            if (processName.equals(filedownloader)) {
                // initialize file downloader.
                initFileDownloader();
            }
        } else {
            // initialize file downloader.
            initFileDownloader();
        }
    }

    void shutdownFileDownloader() {
        FileDownloader.getImpl().unBindService();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // register this app.
        InstalledAppsProvider.getInstance().register(this);

        final String processName = DeviceInfoUtil.getProcessName(this);
        initForProcess(processName);
    }

    @Override
    public void onLowMemory() {
        AppShelfManager.trimMemory();
        super.onLowMemory();
    }

    /**
     * Android calls onTerminate only in emulated processes, so this teardown does not run on real
     * devices. DownloadManager is released before the downloader is shut down.
     */
    @Override
    public void onTerminate() {
        // unregister
        InstalledAppsProvider.getInstance().unregister(this);
        // kill service
        AppLaunchManager.unbindService(this, -1);
        DownloadManager.getInstance(this).release();
        shutdownFileDownloader();
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

}
