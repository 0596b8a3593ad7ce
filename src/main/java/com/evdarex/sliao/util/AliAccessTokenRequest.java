/*
 * Builds a signed GET request for a CreateToken action and returns the parsed reply as a Single.
 * request() gathers the fixed and per-call parameters, then canonicalizedQuery sorts and
 * percent-encodes them. createStringToSign wraps the result, signString computes an HMAC-SHA1
 * Base64 signature over it, and the signature is prepended to the query to form the final URL.
 * Failures in any step come back as Single.error rather than as thrown exceptions, and the network
 * call and JSON parsing run on the io scheduler.
 */
package com.evdarex.sliao.util;

import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

@SuppressWarnings({"RedundantThrows", "ResultOfMethodCallIgnored"})
public class AliAccessTokenRequest {
    private static final String TAG = AliAccessTokenRequest.class.getSimpleName();
    public static final String ENCODING = "UTF-8";
    private static final String SignatureMethod = "HMAC-SHA1";
    private static final String SignatureVersion = "1.0";
    private static final String TIME_ZONE = "GMT";
    private static final String FORMAT_ISO8601 = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static final String METHOD_GET = "GET";
    private static final String ALGORITHM_NAME = "HmacSHA1";

    // These values and the constants above are sent as request parameters, and all of them are
    // covered by the signature.
    private static final String domain = "nls-meta.cn-shanghai.aliyuncs.com";
    private static final String action = "CreateToken";
    private static final String version = "2019-02-28"; // api version
    private static final String regionId = "cn-shanghai";
    private static final String Format = "JSON";

    // Created lazily on the first getInstance call and reused after that, so every request shares
    // one OkHttp client and Retrofit service.
    private static AliAccessTokenRequest sInstance;
    private final ApiService mApi;

    private AliAccessTokenRequest() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Retrofit needs a base URL to build, but ApiService passes a full absolute URL through
        // @Url on every call, so the base is never used for requests.
        mApi = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://www.baidu.com")
                .build()
                .create(ApiService.class);
    }

    public static AliAccessTokenRequest getInstance() {
        if (sInstance == null) {
            sInstance = new AliAccessTokenRequest();
        }
        return sInstance;
    }

    // accessSecret is never sent with the request; it is used only as the HMAC key, with "&"
    // appended, to sign the query.
    public Single<AccessTokenBean> request(String accessId, String accessSecret) {
        // 请求参数，部分参数不固定，不同的请求参数请自己修改
        Map<String, String> queries = new HashMap<>();
        queries.put("AccessKeyId", accessId);
        queries.put("Action", action);
        queries.put("Version", version);
        queries.put("RegionId", regionId);

        // The UTC timestamp and the random nonce make each signed request unique, so this map has
        // to be rebuilt for every call.
        queries.put("Timestamp", getISO8601Time());

        queries.put("Format", Format);
        queries.put("SignatureMethod", SignatureMethod);
        queries.put("SignatureVersion", SignatureVersion);
        queries.put("SignatureNonce", getUniqueNonce());

        // 构造规范化的请求字符串
        String canonicalizedQueryString = canonicalizedQuery(queries);
        if (canonicalizedQueryString == null) {
            return Single.error(new Exception("create the canonicalized query failed"));
        }

        // 构造待签名的字符串
        String stringToSign = createStringToSign(METHOD_GET, "/", canonicalizedQueryString);
        if (stringToSign == null) {
            return Single.error(new Exception("createStringToSign failed"));
        }

        // 计算签名
        String signature = signString(stringToSign, accessSecret + "&");
        if (signature == null) {
            return Single.error(new Exception("signString failed"));
        }

        // 使用GET方法请求服务,这里的`Signature`需要URL编码，编码后长度不固定。其他的参数值已经按照要求编码好，无需再次编码
        String urlStr;
        try {
            // Base64 output can contain '+', '/' and '=', so the signature is percent-encoded once
            // here. The query string was already encoded inside canonicalizedQuery.
            String Signature = "Signature=" + percentEncode(signature);
            String url1 = Signature + "&" + canonicalizedQueryString;
            urlStr = "https://" + domain + "/?" + url1;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return Single.error(new Exception("get authorization header failed"));
        }

        // ScalarsConverterFactory returns the response body as a raw String, and map then turns it
        // into AccessTokenBean with Gson on the io thread.
        return mApi.get(urlStr)
                .subscribeOn(Schedulers.io())
                .map(result -> new Gson().fromJson(result, AccessTokenBean.class));
    }

    private String getISO8601Time() {
        Date nowDate = new Date();
        SimpleDateFormat df = new SimpleDateFormat(FORMAT_ISO8601);
        // Offset 0 pins the formatted time to UTC, which matches the literal 'Z' in the pattern.
        df.setTimeZone(new SimpleTimeZone(0, TIME_ZONE));
        return df.format(nowDate);
    }

    private String getUniqueNonce() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    private String canonicalizedQuery(Map<String, String> queries) {
        // Keys are sorted by String order before joining, so the result does not depend on HashMap
        // iteration order; for example "AccessKeyId" comes before "Action".
        String[] sortedKeys = queries.keySet().toArray(new String[]{});
        Arrays.sort(sortedKeys);
        final String splitter = "&";
        StringBuilder canonicalizedQueryString = new StringBuilder();
        try {
            for (String key : sortedKeys) {
                // 这里注意对key和value进行编码
                canonicalizedQueryString.append(splitter).append(percentEncode(key)).append("=")
                        .append(percentEncode(queries.get(key)));
            }
            // 这里去掉第一个分隔符&
            return canonicalizedQueryString.toString().substring(splitter.length());
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "UTF-8 encoding is not supported.");
            e.printStackTrace();
        }
        return null;
    }

    // URLEncoder encodes spaces as '+', leaves '*' as is and escapes '~', so the result is
    // adjusted afterwards: "a b*~" becomes "a+b*%7E" and then "a%20b%2A~". A null input returns
    // null.
    private String percentEncode(String value) throws UnsupportedEncodingException {
        return value != null ? URLEncoder.encode(value, ENCODING).replace("+", "%20")
                .replace("*", "%2A").replace("%7E", "~") : null;
    }

    private String createStringToSign(String method, String url, String queries) {
        try {
            // The already encoded query is encoded again as a whole, so its '=' and '&' become %3D
            // and %26, for example "GET&%2F&AccessKeyId%3D...".
            return method + "&" + percentEncode(url) + "&" + percentEncode(queries);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "UTF-8 encoding is not supported.");
            e.printStackTrace();
            return null;
        }
    }

    private String signString(String stringToSign, String accessSecret) {
        try {
            Mac mac = Mac.getInstance(ALGORITHM_NAME);
            mac.init(new SecretKeySpec(accessSecret.getBytes(ENCODING), ALGORITHM_NAME));
            byte[] signData = mac.doFinal(stringToSign.getBytes(ENCODING));
            // Base64.DEFAULT adds a line break at the end, which the substring below removes; a
            // 20-byte HMAC-SHA1 result gives 28 characters plus the newline.
            String signBase64 = Base64.encodeToString(signData, Base64.DEFAULT);
            // 去掉末尾的换行符
            return signBase64.substring(0, signBase64.length() - 1);
        } catch (NoSuchAlgorithmException | InvalidKeyException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Gson fills these private fields by name, so the capitalized field names must match the keys
    // in the JSON response exactly.
    public static class AccessTokenBean {

        private String NlsRequestId;
        private String RequestId;
        private TokenBean Token;

        public void setNlsRequestId(String NlsRequestId) {
            this.NlsRequestId = NlsRequestId;
        }

        public String getNlsRequestId() {
            return NlsRequestId;
        }

        public void setRequestId(String RequestId) {
            this.RequestId = RequestId;
        }

        public String getRequestId() {
            return RequestId;
        }

        public void setToken(TokenBean Token) {
            this.Token = Token;
        }

        public TokenBean getToken() {
            return Token;
        }

        public static class TokenBean {

            private long ExpireTime;
            private String Id;
            private String UserId;

            public void setExpireTime(long ExpireTime) {
                this.ExpireTime = ExpireTime;
            }

            public long getExpireTime() {
                return ExpireTime;
            }

            public void setId(String Id) {
                this.Id = Id;
            }

            public String getId() {
                return Id;
            }

            public void setUserId(String UserId) {
                this.UserId = UserId;
            }

            public String getUserId() {
                return UserId;
            }
        }
    }

    // With no path in @GET, the @Url argument supplies the whole request URL.
    public interface ApiService {
        @GET
        Single<String> get(@Url String url);
    }
}
