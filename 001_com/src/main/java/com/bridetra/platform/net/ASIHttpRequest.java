/*
 * Runs one HTTP exchange on a worker thread and reports the outcome to a callback Handler as a
 * NetMessage whose request id is this object's hashCode(). A caller sets URL, body, tag, method
 * and Handler through the setters, then runs it as a Runnable. run() dispatches on mMethod:
 * startRequest POSTs the prepared body through OkHttpHelper with retries, cancel checks and
 * redirect following, while startUpload writes a multipart body by hand over HttpURLConnection.
 * Both end in handleSuccessEvent, handleErrorEvent or handleCancelEvent, and the success path
 * decodes the body according to the request tag.
 */
package com.bridetra.platform.net;

import android.os.Handler;
import android.os.Message;

import com.bridetra.platform.json.JSONHelper;
import com.bridetra.platform.netresponse.BaseResult;
import com.bridetra.platform.statistic.DKClickStatistic;
import com.bridetra.platform.util.AES;
import com.bridetra.platform.util.MyLogger;
import com.bridetra.platform.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.FutureTask;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

public class ASIHttpRequest implements Runnable {
    private MyLogger mLogger = MyLogger.getLogger(ASIHttpRequest.class.getName());
    /**
     * The cancel and final-error paths call cancel(true) on this wrapper alongside sending their
     * message.
     */
    private FutureTask<Object> mTask = new FutureTask<Object>(this, null);
    private String mUrl;
    /**
     * Set by cancelRequest and polled by the worker before sending, between retry attempts, after
     * a response arrives and while an upload response is read.
     */
    private boolean mStop = false;
    /**
     * Only startUpload reads this, passing it to HttpURLConnection's connect and read timeouts,
     * which take milliseconds: the default 30000 is thirty seconds and the 5000 set by
     * HttpImpl.uploadRequest is five.
     */
    private int mTimeOutSeconds = 30000;
    private static final int BUFFER_SIZE = 1024 * 10;
    private int mRequestTag;
    private String mRequestMethod;
    private String mAccpetEcoding;
    private String mContentType;
    private Handler mCbkHandler;
    /**
     * Lets the code -1 branch of startRequest rerun the request once; after that rerun it is 1 and
     * the next -1 is reported as an error.
     */
    private int mRepeatCount = 0;
    private String mRequestData;

    /**
     * Compared with HttpImpl.GET, POST and UPLOAD; it starts at 0, the value of HttpImpl.GET, so a
     * request whose method was never set takes the startRequest path.
     */
    private int mMethod;
    private int mLoginType;

    public int getmMethod() {
        return mMethod;
    }

    public void setmMethod(int mMethod) {
        this.mMethod = mMethod;
    }

    public int getmLoginType() {
        return mLoginType;
    }

    public void setmLoginType(int mLoginType) {
        this.mLoginType = mLoginType;
    }

    public Handler getCbkHandler() {
        return mCbkHandler;
    }

    public void setCbkHandler(Handler mCbkHandler) {
        this.mCbkHandler = mCbkHandler;
    }

    public int getRequestTag() {
        return mRequestTag;
    }

    public void setRequestTag(int mRequestTag) {
        this.mRequestTag = mRequestTag;
    }

    public String getRequestData() {
        return mRequestData;
    }

    public void setRequestData(String mRequestData) {
        this.mRequestData = mRequestData;
    }

    public String getRequestMethod() {
        return mRequestMethod;
    }

    public void setRequestMethod(String mRequestMethod) {
        this.mRequestMethod = mRequestMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public boolean getStop() {
        return mStop;
    }

    /**
     * Only raises the flag and interrupts nothing, so an OkHttp call already in flight finishes
     * before the worker sees the flag and sends NetCancel.
     */
    public void cancelRequest() {
        this.mStop = true;
    }

    public int getTimeOutSeconds() {
        return mTimeOutSeconds;
    }

    public void setTimeOutSeconds(int mTimeOutSeconds) {
        this.mTimeOutSeconds = mTimeOutSeconds;
    }

    public String getAccpetEcoding() {
        return mAccpetEcoding;
    }

    public void setAccpetEcoding(String mAccpetEcoding) {
        this.mAccpetEcoding = mAccpetEcoding;
    }

    public String getContentType() {
        return mContentType;
    }

    public void setContentType(String mContentType) {
        this.mContentType = mContentType;
    }

    /**
     * Without a callback Handler the outcome is dropped. A null message is replaced by an empty
     * one with what 9 and no obj.
     */
    public void sendCbkMessage(Message msg) {
        if (mCbkHandler == null)
            return;
        if (msg == null) {
            msg = new Message();
            msg.what = 9;
            mCbkHandler.sendMessage(msg);
        } else {
            mCbkHandler.sendMessage(msg);
        }
    }

    /**
     * Returns a ByteArrayOutputStream; startUpload relies on that when it casts the stream back to
     * take the collected bytes.
     */
    private OutputStream initOutPutIO() throws IOException {
        OutputStream rc = null;
        rc = new ByteArrayOutputStream();
        return rc;
    }

    /**
     * POST and GET share startRequest; any other mMethod value matches no case and ends without a
     * message. It is re-entered from startRequest for redirects and for the single -1 retry.
     */
    private void handleNetRequest(){
        switch (getmMethod()){
            case HttpImpl.POST:
            case HttpImpl.GET:
                startRequest();
                break;
            case HttpImpl.UPLOAD:
                startUpload();
                break;
        }
    }

    /**
     * Tags the failure with hashCode(), the id HttpImpl returned to the caller and later uses to
     * find the listener.
     */
    private void handleErrorEvent(String errStr, int errCode){
        NetMessage nm = new NetMessage();
        nm.setMessageType(NetMessage.NetMessageType.NetFailure);
        nm.setErrorCode(errCode);
        nm.setErrorString(errStr);
        nm.setRequestId(this.hashCode());
        Message msg = new Message();
        msg.obj = nm;
        sendCbkMessage(msg);
    }

    /**
     * The message type stays NetSuccess even when decoding or parsing fails; those paths set an
     * error code and text, and HttpImpl's handler reports a success message without response data
     * through onNetResponseErr.
     */
    private void handleSuccessEvent(byte[] respData){
        NetMessage nm = new NetMessage();
        nm.setMessageType(NetMessage.NetMessageType.NetSuccess);
        switch (getmMethod()){
            case HttpImpl.GET:
            case HttpImpl.POST:
                String datastr = "";
                try {
                    String decryptdata = "";
                    AES aes = new AES();
                    // tag 112 responses are not encrypted
                    if(getRequestTag() == 112){
                        datastr = new String(respData, "UTF-8");
                    }else{
                        // Every tag except 112 arrives as UTF-8 text that AES.aesDecrypt turns
                        // into the JSON string parsed below.
                        String orgdatastr = new String(respData, "UTF-8");
                        decryptdata = aes.aesDecrypt(orgdatastr);
                        datastr = decryptdata;
                    }

                    mLogger.v("response data is" + datastr);
                    // JSONHelper chooses the result type from mRequestTag.
                    BaseResult resultBean = JSONHelper.parserWithTag(mRequestTag, datastr);
                    nm.setResponseData(resultBean);
                } catch (JSONException je) {
                    // JSON failures give error 1017. The statistic is recorded for every tag
                    // except 104, and a failure to record it is swallowed so the error message is
                    // still sent.
                    je.printStackTrace();
                    try {
                        if(mRequestTag != 104){
                            DKClickStatistic.getInstance().addNetEndStatstic(String.valueOf(mRequestTag), String.valueOf(1000), "receive data error");
                        }
                    } catch (Exception e) {}
                    nm.setErrorCode(1017);
                    nm.setErrorString("parse json error");

                }catch (Exception e) {
                    // Any other exception from decoding, decrypting or parsing gives error 1000,
                    // with the same statistic rule.
                    try {
                        if(mRequestTag != 104){
                            DKClickStatistic.getInstance().addNetEndStatstic(String.valueOf(mRequestTag), String.valueOf(1000), "receive data error");
                        }
                    } catch (Exception err) {}
                    nm.setErrorCode(1000);
                    nm.setErrorString("receive data error");
                }
                break;
            // Upload responses are parsed as plain UTF-8 without decryption, and no statistic is
            // recorded on failure.
            case HttpImpl.UPLOAD:
                String response = "";
                try {
                    response =   new String(respData, "UTF-8");
                    mLogger.v("response data is" + response);
                    BaseResult resultBean = JSONHelper.parserWithTag(mRequestTag, response);
                    nm.setResponseData(resultBean);
                } catch (JSONException je) {
                    nm.setErrorCode(1017);
                    nm.setErrorString("parse json error");

                }catch (Exception e) {
                    nm.setErrorCode(1000);
                    nm.setErrorString("receive data error");
                }
                break;
        }
        nm.setRequestId(this.hashCode());
        Message msg = new Message();
        msg.obj = nm;
        sendCbkMessage(msg);
    }

    private void handleCancelEvent(String tips){
        MyLogger.getLogger(this.getClass().getName()).v(tips);
        NetMessage nm = new NetMessage();
        nm.setMessageType(NetMessage.NetMessageType.NetCancel);
        nm.setRequestId(this.hashCode());
        Message msg = new Message();
        msg.obj = nm;
        sendCbkMessage(msg);
    }

    @Override
    public void run() {
        handleNetRequest();
    }

    /**
     * Builds a POST through OkHttpHelper for GET as well as POST. By status: 200 or 206 gives
     * success, 301 or 302 follows the Location header, 504 gives error 504, -1 reruns once, and
     * anything else gives error 1001. Exceptions outside the retry block, for example while
     * reading the body, become error 1001 "exception happen".
     */
    private void startRequest(){

        try {
            mLogger.d("Request sent by okHttp");
            MediaType textType = MediaType.parse("application/text; charset=utf-8");
            // mRequestData is the body as prepared by HttpImpl: AES-encrypted by sendRequest,
            // unchanged by sendStatisticRequest.
            RequestBody requestBody = RequestBody.create(textType, mRequestData);

            Request request = OkHttpHelper.getHttpPostRequest(mUrl, requestBody);

            // A cancel that arrives before the first send reports NetCancel and makes no network
            // call.
            if (mStop){
                mTask.cancel(true);
                handleCancelEvent("cancel before write data to pipe");
                return;
            }

            Response response = null;

            // up to three attempts
            try{
                mLogger.d("发起请求");
                response =   OkHttpHelper.execute(request);
                mLogger.d("得到响应");
            } catch (Exception e){

                // After a failed attempt the flag is checked again, so a cancel between attempts
                // ends with NetCancel instead of another try.
                try{

                    if (mStop){
                        mTask.cancel(true);
                        handleCancelEvent("cancel after read data from pipe");
                        return;
                    }

                    response =   OkHttpHelper.execute(request);
                } catch (Exception e2){

                    try{

                        if (mStop){
                            mTask.cancel(true);
                            handleCancelEvent("cancel after read data from pipe");
                            return;
                        }

                        response =   OkHttpHelper.execute(request);
                    } catch (Exception e3){

                        // Only the third consecutive exception is reported, as error 1001 with
                        // this escaped text.
                        handleErrorEvent("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u72b6\u6001\u540e\u91cd\u8bd5\uff01", 1001);
                        mTask.cancel(true);
                        return;
                    }

                }

            }

            // Checked again once a response arrives, so a cancel during the call discards the
            // response and reports NetCancel.
            if (mStop){
                mTask.cancel(true);
                handleCancelEvent("cancel after read data from pipe");
                return;
            }

            int code = response.code();

            // Tag 106 skips all status handling below, so the worker ends without sending any
            // message.
            if (getRequestTag() != 106) {
                // string result
                if (code == 200 || code == 206){
                    // Tag 112 bodies are read whatever length they declare.
                    if (getRequestTag() == 112) {
                        handleSuccessEvent(response.body().bytes());
                    }else{
                        // 正常数据
                        if (response.body().contentLength() != -1) {
                            handleSuccessEvent(response.body().bytes());
                        } else {
                            // OkHttp gives -1 when the body length is unknown, as with a chunked
                            // reply; for tags other than 112 that becomes error 1001 and the body
                            // is never read.
                            MyLogger.getLogger(this.getClass().getName()).v("response data length is -1");
                            handleErrorEvent("content len is error", 1001);
                            return;
                        }

                    }
                }else if (code == 301 || code == 302) {
                    // follow the redirect
                    String sUrl = response.header("location");
                    // The new URL replaces mUrl and the whole request runs again on this thread,
                    // with a fresh set of three attempts; a missing or empty Location ends the
                    // worker without any message.
                    if (sUrl != null && sUrl.length() > 0) {
                        setUrl(sUrl);
                        handleNetRequest();
                    }
                    return;
                } else if (code == 504){
                    // connect time out
                    handleErrorEvent("connect time out", 504);
                    return;
                } else if (code == -1){
                    // The first -1 reruns the whole request through handleNetRequest; mRepeatCount
                    // then stays 1, so a second -1 is logged and reported as error 1001.
                    if(mRepeatCount == 0) {
                        mRepeatCount = 1;
                        handleNetRequest();
                        return;
                    }
                    String fmtTip = String.format("Net Error Code: %d", code);
                    String fmtTip1 = String.format("Net Error Msg: %s", response.message());
                    MyLogger.getLogger(this.getClass().getName()).v(fmtTip);
                    MyLogger.getLogger(this.getClass().getName()).v(fmtTip1);
                    handleErrorEvent("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u72b6\u6001\u540e\u91cd\u8bd5\uff01", 1001);
                    return;
                }else{
                    // Any other status, for example 404 or 500, is logged with its message and
                    // reported as error 1001.
                    String fmtTip = String.format("Net Error Code: %d", code);
                    String fmtTip1 = String.format("Net Error Msg: %s", response.message());
                    MyLogger.getLogger(this.getClass().getName()).v(fmtTip);
                    MyLogger.getLogger(this.getClass().getName()).v(fmtTip1);
                    handleErrorEvent("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u72b6\u6001\u540e\u91cd\u8bd5\uff01", 1001);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.getLogger(this.getClass().getName()).v(e.toString());
            handleErrorEvent("exception happen", 1001);
        }
    }

//=====================================upload file =========================================//
    private Map<String, Object> uploadParameter = new HashMap<String, Object>();
    /**
     * setUploadFileInfo must set these before an upload runs; a null file makes startUpload throw
     * inside its try block, which reports error 1001.
     */
    private File uploadFile;
    private String uploadFileKey;

    public void setUploadFileInfo(String key, File file){
        this.uploadFile = file;
        this.uploadFileKey = key;
    }

    /**
     * Replaces the whole parameter map with the parsed JSON instead of adding to it; null input or
     * invalid JSON keeps the previous map, empty by default.
     */
    public void addUploadParam(String paramJson){
        if(paramJson != null){
            try {
                uploadParameter = Utils.jsonToMap(paramJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the multipart body by hand: one part per form parameter, then the file part, then the
     * closing boundary. For example a parameter uid=7 becomes "--B", "Content-Disposition:
     * form-data; name=\"uid\"", an empty line and "7", each ending in CRLF, where B is the
     * boundary.
     */
    private void startUpload(){
        // A fresh random UUID per upload keeps the boundary from plausibly occurring in a value or
        // the file bytes; the same string goes into the Content-Type header and before every part.
        String BOUNDARY = UUID.randomUUID().toString(); //边界标识 随机生成
        String PREFIX = "--";
        String LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data"; //内容类型

        try {

            URL url = new URL(mUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(mTimeOutSeconds);
            conn.setConnectTimeout(mTimeOutSeconds);
            conn.setDoInput(true);  //allow input
            conn.setDoOutput(true); //allow output
            conn.setUseCaches(false);  //does not allow cache
            conn.setRequestMethod("POST");  //post method

            conn.setRequestProperty("Charset", "UTF-8");  //Sets the encoding type of the request
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
            conn.setRequestProperty("Content-Type",CONTENT_TYPE + ";boundary=" + BOUNDARY);

            //上传的表单参数部分
            DataOutputStream outputSteam = new DataOutputStream(conn.getOutputStream());
            String data = "";
            if (uploadParameter != null && uploadParameter.size() > 0) {
                Iterator<String> it = uploadParameter.keySet().iterator();
                StringBuffer sb = null;
                while (it.hasNext()) {
                    sb = new StringBuffer();
                    String key = it.next();

                    // Each value is cast to String, so a value of another type throws
                    // ClassCastException and the outer catch reports error 1001.
                    String value = (String) uploadParameter.get(key);
                    sb.append(PREFIX)
                            .append(BOUNDARY)
                            .append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"" + key + "\"").append(LINE_END).append(LINE_END);
                    sb.append(value).append(LINE_END);

                    data = sb.toString();
                    outputSteam.write(data.getBytes());
                }
            }

            StringBuffer sb = new StringBuffer();
            sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
            // The file part's Content-Type is fixed to image/pjpeg whatever the file holds.
            sb.append("Content-Disposition:form-data; name=\"" + uploadFileKey + "\"; filename=\"" + uploadFile.getName() + "\""+ LINE_END);
            sb.append("Content-Type:image/pjpeg"+ LINE_END);
            sb.append(LINE_END);
            data = sb.toString();
            outputSteam.write(data.getBytes());
            InputStream is = new FileInputStream(uploadFile);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                outputSteam.write(buffer, 0, len);
            }

                is.close();
                // CRLF ends the file data, and the boundary followed by two dashes is the
                // multipart closing delimiter.
                outputSteam.write(LINE_END.getBytes());
                byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
                outputSteam.write(end_data);
                outputSteam.flush();

                //读取返回数据
                int res = conn.getResponseCode();
                if(res==200)
                {
                    InputStream input =  conn.getInputStream();
                    OutputStream tmpOutStream = initOutPutIO();
                    int nByteCnts = 0;
                    byte[] tmpBuf = new byte[BUFFER_SIZE];
                    while ((nByteCnts = input.read(tmpBuf)) != -1) {
                        // A cancel while reading stops the copy, but the bytes read so far are
                        // still passed to handleSuccessEvent.
                        if (mStop){
                            mTask.cancel(true);
                            break;
                        }
                        tmpOutStream.write(tmpBuf, 0, nByteCnts);
                    }
                    handleSuccessEvent(((ByteArrayOutputStream) tmpOutStream).toByteArray());
                }else{
                    handleErrorEvent("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u72b6\u6001\u540e\u91cd\u8bd5\uff01", 1001);
                }

        } catch (Exception e) {
            // Connection, timeout and file errors alike are reported as error 1001.
            e.printStackTrace();
            handleErrorEvent("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u72b6\u6001\u540e\u91cd\u8bd5\uff01", 1001);
        }

    }

}
