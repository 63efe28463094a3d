/*
 * Fetches startup logos, pause ads, exit-screen ads, game-update info and a remote log switch, and
 * caches the results in static fields or files for other code to read. Most requests build a JSON
 * body through JSONManager, send it through NetManager with a numeric action id, and handle the
 * reply in an INetListener whose onNetResponse casts the BaseResult to the type it expects. Image
 * URLs found in responses are downloaded off the main thread into Utils.CACH_DIR by two AsyncTask
 * classes: one names files by the URL's last path segment, the other by the URL's hash code. The
 * log switch can start an upload, report its outcome, and then call BDPHelper.removeLogFile once
 * that report gets a response. Results land in shared static state (UpdateModel.updateGame,
 * Identifier, Constants), so readers see nothing new until the matching callback has run.
 */
package com.bridetra.platform.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.impl.BDPHelper;
import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.update.GameUpdateModel;
import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.bean.AdInfo;
import com.bridetra.platform.bean.BackADInfo;
import com.bridetra.platform.bean.LogoInfo;
import com.bridetra.platform.bean.LogoInfoEntity;
import com.bridetra.platform.json.JSONManager;
import com.bridetra.platform.net.INetListener;
import com.bridetra.platform.net.NetManager;
import com.bridetra.platform.netresponse.BaseResult;
import com.bridetra.platform.netresponse.LogSwitchResult;
import com.bridetra.platform.qcloud.Identifier;
import com.bridetra.platform.qcloud.PutLogObject;
import com.bridetra.platform.qcloud.QServiceCfg;
import com.bridetra.platform.statistic.DKClickStatistic;
import com.bridetra.platform.ui.entity.BackAdEntity;
import com.bridetra.platform.update.CheckUpdateCallBack;
import com.bridetra.platform.update.GameUpdate;
import com.bridetra.platform.update.UpdateModel;
import com.bridetra.platform.util.Constants;
import com.bridetra.platform.util.Utils;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.xml.sax.InputSource;

/**
 * Holds no instance state; every method is static and writes its results into fields or cache
 * files owned by other classes.
 */
public final class RequestInterface {

    /**
     * The context argument is not used, and only the startup logo request is sent; pause ad data
     * comes only from a separate call to getPauseInfo.
     */
    public static void requestAllPagesData(Context context){
        getStartInfo();

    }

    /**
     * Nothing is sent unless the platform SDK has a logged-in user; getExitInfo returns early
     * otherwise.
     */
    public static void requestExitInfo(Context context){
        getExitInfo(context);
    }

    /**
     * The two requests are started one after the other but run independently, so their callbacks
     * may complete in either order.
     */
    public static void requestOtherData(Activity activity){
        requestGameUpdate(activity);
        requestLogSwitch(activity);
    }

    /**
     * The callback ignores the status code and message and acts only on a non-null model, so a
     * failed query leaves UpdateModel.updateGame as it was.
     */
    private static void requestGameUpdate(Context context){

        BDPlatformSDK.getInstance().queryGameUpdateInfo(context, new ICallback<GameUpdateModel>() {
            public void onCallback(int i, String s, GameUpdateModel model) {
                if (model != null){
                    // A fresh GameUpdate replaces the old one on every non-null reply, so a field
                    // absent from this reply falls back to GameUpdate's default rather than
                    // keeping a value from an earlier reply.
                    UpdateModel.updateGame = new GameUpdate();

                    String update = model.getUpdate();
                    // Each field is copied only when non-empty; for example, an empty patchSize
                    // leaves whatever the new GameUpdate starts with.
                    if (!TextUtils.isEmpty(update)){
                        UpdateModel.updateGame.setUpdate(update);
                    }

                    String updateDes = model.getUpdateDes();
                    if (!TextUtils.isEmpty(updateDes)){
                        UpdateModel.updateGame.setUpdateDes(updateDes);
                    }
                    String isdiff = model.getIsdiff();
                    if (!TextUtils.isEmpty(isdiff)){
                        UpdateModel.updateGame.setIsdiff(isdiff);
                    }
                    String patchSize = model.getPatchSize();
                    if (!TextUtils.isEmpty(patchSize)){
                        UpdateModel.updateGame.setPatchSize(patchSize);
                    }
                    String force = model.getForce();
                    if (!TextUtils.isEmpty(force)){
                        UpdateModel.updateGame.setForce(force);
                    }
                    String packageName = model.getPackageName();
                    if (!TextUtils.isEmpty(packageName)){
                        UpdateModel.updateGame.setPackageName(packageName);
                    }
                    String iconUrl = model.getIconUrl();
                    if (!TextUtils.isEmpty(iconUrl)){
                        UpdateModel.updateGame.setIconUrl(iconUrl);
                    }
                    String sname = model.getSname();
                    if (!TextUtils.isEmpty(sname)){
                        UpdateModel.updateGame.setSname(sname);
                    }
                    String versionCode = model.getVersionCode();
                    if (!TextUtils.isEmpty(versionCode)){
                        UpdateModel.updateGame.setVersionCode(versionCode);
                    }
                    String versionName = model.getVersionName();
                    if (!TextUtils.isEmpty(versionName)){
                        UpdateModel.updateGame.setVersionName(versionName);
                    }
                    String filesize = model.getFilesize();
                    if (!TextUtils.isEmpty(filesize)){
                        UpdateModel.updateGame.setFilesize(filesize);
                    }
                    String downloadUrl = model.getDownloadUrl();
                    if (!TextUtils.isEmpty(downloadUrl)){
                        UpdateModel.updateGame.setDownloadUrl(downloadUrl);
                    }
                    String md5 = model.getMd5();
                    if (!TextUtils.isEmpty(md5)){
                        UpdateModel.updateGame.setMd5(md5);
                    }
                    String docid = model.getDocid();
                    if (!TextUtils.isEmpty(docid)){
                        UpdateModel.updateGame.setDocid(docid);
                    }
                    String quickSwitch = model.getQuickSwitch();
                    if (!TextUtils.isEmpty(quickSwitch)){
                        UpdateModel.updateGame.setQuickSwitch(quickSwitch);
                    }
                }
            }
        });
    }

    /**
     * Sends the log-switch query under action id 604 and ignores network errors. On a reply it may
     * store upload credentials, then needs a task id to go on, and starts an upload only when
     * log_flag is 1.
     */
    private static void requestLogSwitch(final Activity activity){

        String strRequest = JSONManager.getJsonBuilder(). buildGetLogSwitch();
        NetManager.getHttpConnect().sendRequest(
                Constants.DK_PASSIVE_LOG_SWITCH, 604, strRequest, new INetListener() {

                    @Override
                    public void onNetResponseErr(int entityId, int statusCode, int actionId, String message) {

                    }

                    @Override
                    public void onNetResponse(int actionId, BaseResult result, int resultSource) {

                        // A null result ends the callback without touching Identifier.
                        LogSwitchResult loginfo = (LogSwitchResult)result;
                        if (loginfo != null){
                            int log_flag = loginfo.getLog_flag();
                            String task_id = loginfo.getTask_id();
                            String appid = loginfo.getAppid();
                            String secretId = loginfo.getSecretId();
                            String secretKey = loginfo.getSecretKey();
                            String bucket = loginfo.getBucket();

                            // All four values must be non-empty; if even one is missing none of
                            // them is written, and Identifier keeps whatever it held before.
                            if (!TextUtils.isEmpty(appid) &&
                                    !TextUtils.isEmpty(secretId) &&
                                    !TextUtils.isEmpty(secretKey) &&
                                    !TextUtils.isEmpty(bucket)){
                                Identifier.appid = appid;
                                Identifier.secretId = secretId;
                                Identifier.secretKey = secretKey;
                                Identifier.bucket = bucket;
                            }

                            // With no task id the method stops here even when log_flag is 1,
                            // because the outcome report sent later needs that id.
                            if (TextUtils.isEmpty(task_id)){
                                return;
                            }else{
                                Identifier.setTaskid(task_id);
                            }

                            // Any flag other than 1 ends the work after the task id has been
                            // stored; no upload and no report happen.
                            if (log_flag == 1) {
                                QServiceCfg config = QServiceCfg.instance(activity);
                                PutLogObject putLogObject = new PutLogObject(config);
                                // The upload runs asynchronously, and its listener sends the
                                // outcome report through requestLogResult.
                                putLogObject.startAsync(activity, new CosXmlResultListener() {

                                    public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult) {

                                        // Success is reported with result 1 only when both the
                                        // access URL and the stored task id are non-empty; if
                                        // either is empty, nothing is reported and the log file is
                                        // not removed.
                                        String accessUrl = cosXmlResult.accessUrl;
                                        if (!TextUtils.isEmpty(accessUrl) && !TextUtils.isEmpty(Identifier.getTaskid())){
                                            requestLogResult(Identifier.getTaskid(), accessUrl, 1);
                                        }

                                    }

                                    // Failure is reported with an empty URL and result -1. The
                                    // task id is read from Identifier when the callback fires, so
                                    // a newer setTaskid call made before the upload finished
                                    // changes which task the report names.
                                    public void onFail(CosXmlRequest cosXmlRequest, CosXmlClientException e, CosXmlServiceException e1) {
                                        if (!TextUtils.isEmpty(Identifier.getTaskid())){
                                            requestLogResult(Identifier.getTaskid(), "", -1);
                                        }

                                    }

                                });
                            }
                        }
                    }

                    @Override
                    public void onDownLoadStatus(DownLoadStatus status, int actionId) {

                    }

                    @Override
                    public void onDownLoadProgressCurSize(long curSize, long totalSize, int actionId) {

                    }
                });
    }

    /**
     * Sends the outcome under action id 605. Any reply that reaches onNetResponse, whatever its
     * content, leads to BDPHelper.removeLogFile, while a network error leaves the file in place.
     */
    private static void requestLogResult(final String taskid, final String accessUrl, int logResult){
        String jsonStr = JSONManager.getJsonBuilder(). buildUpdateLogRes(taskid, accessUrl, logResult);
        NetManager.getHttpConnect().sendRequest(
                Constants.DK_PASSIVE_LOG_RES, 605, jsonStr, new INetListener() {

                    @Override
                    public void onNetResponseErr(int entityId, int statusCode, int actionId, String message) {

                    }

                    @Override
                    public void onNetResponse(int actionId, BaseResult result, int resultSource) {
                        BDPHelper.removeLogFile();
                    }

                    @Override
                    public void onDownLoadStatus(DownLoadStatus status, int actionId) {

                    }

                    @Override
                    public void onDownLoadProgressCurSize(long curSize, long totalSize, int actionId) {

                    }
                });
    }

    /**
     * The result does not come back from this method; UpdateModel.check reports it through the
     * callback given here.
     */
    public static void getPluginInfo(Context context, CheckUpdateCallBack checkUpdateCallBack){
        UpdateModel updateSDK=new UpdateModel(context, checkUpdateCallBack);
        updateSDK.check();
    }
    /**
     * Requests logo data for the orientation set in the platform settings and caches the list and
     * its images. A failed request only logs, so files cached by an earlier run stay usable.
     */
    public static void getStartInfo() {

        int oreitention = DKPlatformInternal.getInstance().getmPlatformSettings().getOrient();
        String jsonStr = JSONManager.getJsonBuilder(). buildGetLogoData(oreitention);
        // Catching here keeps a failure in the statistic call from stopping the network request
        // that follows.
        try{
            DKClickStatistic.getInstance().addNetStartStatstic(String.valueOf(43), jsonStr);
        }catch (Exception e){
            e.printStackTrace();
        }

       NetManager.getHttpConnect().sendRequest(
                Constants.DK_GET_LOGO_URL, 43, jsonStr, new INetListener() {

                    @Override
                    public void onNetResponseErr(int entityId, int statusCode, int actionId, String message) {
                        Log.i("StartView", "StartView======================");
                    }

                    @Override
                    public void onNetResponse(int actionId, BaseResult result, int resultSource) {
                        // A null or empty logo list returns before anything is saved, so the
                        // cached file from an earlier reply is kept.
                        LogoInfoEntity logoinfo = (LogoInfoEntity) result;
                        ArrayList<LogoInfo> LogoList = logoinfo.getLogoList();
                        if (LogoList == null || LogoList.isEmpty()) {
                            return;
                        }
                        // The cache file is chosen by isHorizontalScreen at the time the reply
                        // arrives, which keeps separate landscape and portrait lists.
                        if (DKPlatformInternal.getInstance().isHorizontalScreen()) {
                            Utils.savefile(Utils.CACH_DIR, Utils.logoInfoFile_landscape, LogoList);
                        } else {
                            Utils.savefile(Utils.CACH_DIR, Utils.logoInfoFile_portrait, LogoList);
                        }
                        List<String> imageList = null;
                        imageList = new ArrayList<String>();
                        // Entries with a null URL are skipped; for example, three logos of which
                        // one has no URL lead to two downloads.
                        for (int i = 0; i < LogoList.size(); i++) {
                            String imgUrl = LogoList.get(i).getUrl();
                            if (imgUrl != null) {
                                imageList.add(imgUrl);
                            }
                        }
                        if (imageList == null || imageList.isEmpty()) {
                            return;
                        }
                        // Downloads run on a background thread, and each image is stored under the
                        // last path segment of its URL.
                        new RequestInterface.ImageLoadTask().execute(imageList.toArray(new String[imageList.size()]));

                    }

                    @Override
                    public void onDownLoadStatus(DownLoadStatus status, int actionId) {

                    }

                    @Override
                    public void onDownLoadProgressCurSize(long curSize, long totalSize, int actionId) {

                    }
                });
    }

    /**
     * Requests pause ad data under action id 44, saves the whole AdInfo to adInfoFile, and
     * downloads its single image when a URL is present.
     */
    public static void getPauseInfo() {

        String jsonStr = JSONManager.getJsonBuilder(). buildGetAdData();
        try{
            DKClickStatistic.getInstance().addNetStartStatstic(String.valueOf(44), jsonStr);
        }catch (Exception e){
            e.printStackTrace();
        }

        NetManager.getHttpConnect().sendRequest(
                Constants.DK_GET_AD_URL, 44, jsonStr, new INetListener() {

                    @Override
                    public void onNetResponseErr(int entityId, int statusCode, int actionId, String message) {
                        Log.i("error", "error" + message);
                    }

                    @Override
                    public void onNetResponse(int actionId, BaseResult result, int resultSource) {
                        // A null result skips the save, so the ad file from an earlier reply stays
                        // in the cache.
                        AdInfo stradInfo = (AdInfo) result;
                        if (stradInfo != null) {
                            Utils.savefile(Utils.CACH_DIR, Utils.adInfoFile, stradInfo);
                            if (stradInfo.getImgurl() != null) {
                                new RequestInterface.ImageLoadTask().execute(stradInfo.getImgurl());
                            }
                        }

                    }
                    @Override
                    public void onDownLoadStatus(DownLoadStatus status, int actionId) {

                    }

                    @Override
                    public void onDownLoadProgressCurSize(long curSize, long totalSize, int actionId) {

                    }
                });
    }

    /**
     * Builds the exit-ad request from the logged-in user's uid, account type and access token,
     * sends it under action id 601, and publishes the filtered list and ad type through Constants.
     */
    public static void getExitInfo(final Context context) {
        String jsonStr = null;
        try{
            BDPlatformUser bdPlatformUser = BDGameSDK.getLoginUser(context);

            if (bdPlatformUser == null) {
                return ;
            }

            // getAccountType may return null for a user type it does not map, and that null is
            // passed to the builder as it is.
            jsonStr = JSONManager.getJsonBuilder(). buildGetBackAdData(bdPlatformUser.getUid(), getAccountType(bdPlatformUser),bdPlatformUser.getBaiduOAuthAccessToken());
            DKClickStatistic.getInstance().addNetStartStatstic(
                    String.valueOf(601), jsonStr);

        }catch (Exception e){
            e.printStackTrace();
        }

        // jsonStr is still null only when building the body threw; if the statistic call throws
        // after jsonStr is set, the request is still sent.
        if(jsonStr==null){
            return;
        }

        NetManager.getHttpConnect().sendRequest(
                Constants.DK_GET_BACK_AD_URL, 601, jsonStr, new INetListener() {

                    @Override
                    public void onNetResponseErr(int entityId, int statusCode, int actionId, String message) {

                    }

                    @Override
                    public void onNetResponse(int actionId, BaseResult result, int resultSource) {
                        BackAdEntity mBackAdInfo = (BackAdEntity) result;
                        if(mBackAdInfo == null)
                            return;
                        String adType = mBackAdInfo.getAdType();
                        List<BackADInfo> adList = new ArrayList<BackADInfo>();
                        List<BackADInfo> filterGameList = new ArrayList<BackADInfo>();
                        // For type "2", an entry moves to filterGameList when its package name is
                        // in the set from Utils.queryFilterAppInfo, or when adList already holds
                        // 10 entries. So adList holds at most 10; for example, 15 unfiltered
                        // entries give 10 in adList and 5 in filterGameList.
                        if("2".equals(adType))
                        {
                            List<BackADInfo> mlist =  mBackAdInfo.getList();
                            if(mlist!=null){
                                Set<String>set = Utils.queryFilterAppInfo(context);
                                for(int i=0;i<mlist.size();i++){
                                    if(set.contains(mlist.get(i).getPackageName())||adList.size()>9){
                                        filterGameList.add(mlist.get(i));
                                    }else{
                                        adList.add(mlist.get(i));
                                    }
                                }
                            }

                            // Icons are downloaded before padding, so the images of entries moved
                            // in from filterGameList are not fetched by this call.
                            downloadExitIcon(adList);
                            // pad a short ad list with filtered-out games
                            if ((adList.size() == 1) && (filterGameList.size() > 2)) {
                                // Example: one kept ad and three filtered games give a list of
                                // three after the first two filtered games are added; two kept ads
                                // and two filtered games give three in the other branch.
                                adList.add(filterGameList.get(0));
                                adList.add(filterGameList.get(1));
                            }else if(adList.size()==2 && filterGameList.size()>1){
                                adList.add(filterGameList.get(0));
                            }
                        }else if(mBackAdInfo != null && "1".equals(adType)){
                            // For type "1" the server list is used unchanged, with no package
                            // filter and no cap of 10.
                            if(mBackAdInfo.getList() != null){
                                adList = mBackAdInfo.getList();
                                downloadExitIcon(adList);
                            }
                        }

                        // For any other ad type, adList is still the empty list created above, and
                        // it replaces the list published by an earlier reply.
                        Constants.backAdList = adList;
                        // exitAdType is updated only when the reply carries a type, so an empty
                        // type keeps the earlier value.
                        if(!TextUtils.isEmpty(adType))
                            Constants.exitAdType = Integer.parseInt(adType);
                        Constants.hotGameUrl = mBackAdInfo.getHotGameUrl();

                    }
                    @Override
                    public void onDownLoadStatus(DownLoadStatus status, int actionId) {

                    }

                    @Override
                    public void onDownLoadProgressCurSize(long curSize, long totalSize, int actionId) {

                    }
                });

    }

    /**
     * Collects the non-null image URLs and hands them to ExitIconLoadTask; a list with no usable
     * URLs starts no task.
     */
    public static void downloadExitIcon(List<BackADInfo> backadlist)
    {
        List<String> imageList = null;
        imageList = new ArrayList<String>();
        for (int i = 0; i < backadlist.size(); i++) {
            String imgUrl = backadlist.get(i).getImageurl();
            if (imgUrl != null) {
                imageList.add(imgUrl);
            }
        }

        if (imageList == null || imageList.isEmpty()) {
            return;
        }
        new RequestInterface.ExitIconLoadTask().execute(imageList.toArray(new String[imageList.size()]));
    }

    /**
     * Downloads the given URLs one after another on the AsyncTask background thread and writes
     * each image into Utils.CACH_DIR. The overridden onPostExecute and onProgressUpdate only call
     * super.
     */
    public static class ImageLoadTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            if (params != null && params.length > 0) {
                loadImages(Arrays.asList(params));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
        private void loadImageFromUrl(String imgUrl) {
            if (imgUrl == null) {
                return;
            }
            if (!imgUrl.startsWith("http://")) {
                return;
            }
            String key = imgUrl;
            if (key != null) {
                int lastSlashPos = key.lastIndexOf("/");
                if (lastSlashPos != -1) {
                    key = key.substring(lastSlashPos + 1);
                }
            }
            if (key != null) {
                File cacheFile = new File(Utils.CACH_DIR, key);
                // The cache is keyed only by that file name, and an existing file is never
                // downloaded again, even if its URL has changed.
                if (cacheFile.exists()) {
                    return;
                }
                try {
                    URL url = new URL(imgUrl);
                    // The whole body is read into memory in 1024-byte chunks, and the loop ends
                    // when read returns zero or -1.
                    InputSource input = new InputSource(url.openStream());
                    InputStream in = input.getByteStream();
                    byte[] buffer = new byte[1024];
                    int byteReaded = 0;
                    ByteArrayOutputStream tempbuffer = new ByteArrayOutputStream();
                    while ((byteReaded = in.read(buffer, 0, buffer.length)) > 0) {
                        tempbuffer.write(buffer, 0, byteReaded);
                    }
                    byte[] rawData = tempbuffer.toByteArray();
                    // An empty body writes no file, so the next call tries the download again.
                    if (rawData != null && rawData.length > 0) {
                        Utils.savaImage(Utils.CACH_DIR, key, rawData);
                    }
                } catch (Exception e) {
                    Log.i("GetImage===============", "Error:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        /**
         * Fetches in list order on the calling background thread, and skips null entries.
         */
        private void loadImages(List<String> urls) {
            if (urls == null || urls.isEmpty()) {
                return;
            }
            for (int i = 0; i < urls.size(); i++) {
                String imageUrl = urls.get(i);
                if (imageUrl != null) {
                    loadImageFromUrl(imageUrl);
                }
            }
        }

    }

    /**
     * Works like ImageLoadTask, except each file is named by the URL's hash code, so code that
     * reads exit icons must look them up as String.valueOf(url.hashCode()).
     */
    public static class ExitIconLoadTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            if (params != null && params.length > 0) {
                loadImages(Arrays.asList(params));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        private void loadImageFromUrl(String imgUrl) {
            if (imgUrl == null) {
                return;
            }
            if (!imgUrl.startsWith("http://")) {
                return;
            }
            // The key is the decimal form of String.hashCode, which may be negative and then
            // begins with a minus sign.
            String key = null;
            if (imgUrl != null)
                key = String.valueOf(imgUrl.hashCode());
            if (key != null) {
                // An existing file with this key is kept, and the URL is not fetched again.
                File cacheFile = new File(Utils.CACH_DIR, key);
                if (cacheFile.exists()) {
                    return;
                }
                // The body is buffered in memory, as in ImageLoadTask, and saved only when it
                // holds at least one byte.
                try {
                    URL url = new URL(imgUrl);
                    InputSource input = new InputSource(url.openStream());
                    InputStream in = input.getByteStream();
                    byte[] buffer = new byte[1024];
                    int byteReaded = 0;
                    ByteArrayOutputStream tempbuffer = new ByteArrayOutputStream();
                    while ((byteReaded = in.read(buffer, 0, buffer.length)) > 0) {
                        tempbuffer.write(buffer, 0, byteReaded);
                    }
                    byte[] rawData = tempbuffer.toByteArray();
                    if (rawData != null && rawData.length > 0) {
                        Utils.savaImage(Utils.CACH_DIR, key, rawData);
                    }
                } catch (Exception e) {
                    Log.i("GetImage===============", "Error:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        /**
         * Fetches in list order, skipping null entries; a failed URL does not stop the rest.
         */
        private void loadImages(List<String> urls) {
            if (urls == null || urls.isEmpty()) {
                return;
            }
            for (int i = 0; i < urls.size(); i++) {
                String imageUrl = urls.get(i);
                if (imageUrl != null) {
                    loadImageFromUrl(imageUrl);
                }
            }
        }

    }

    /**
     * The user type is mapped to an account-type string. Baidu gives "3", or "0" for a guest while
     * the SDK reports a login. _91 gives "2", and Bridetra and Auth give "1". Any other type, or a
     * null type, gives null.
     */
    private static String getAccountType(BDPlatformUser user){
        BDPlatformUser.UserType type = user.getUserType();
        if(type == null)
        {
            return null;
        }
        if(user == null)
            return null;
        String accountType = null;

        if(type == BDPlatformUser.UserType.Baidu) {
            accountType = "3";
            if (BDGameSDK.isLogined()) {
                if (user.isGuest()) {
                    accountType = "0";
                }
            }
        }

        // These are separate if statements rather than else-if, but a type equals at most one
        // constant, so at most one branch assigns a value.
        if(type == BDPlatformUser.UserType._91)
            accountType = "2";
        if(type == BDPlatformUser.UserType.Bridetra)
            accountType = "1";
        if(type == BDPlatformUser.UserType.Auth)
            accountType = "1";

        return accountType;
    }

}
