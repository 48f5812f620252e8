/*
 * Builds Retrofit builders whose OkHttp clients add request headers and body logging, and works
 * out the base URLs requests go to. The constructor reads app.properties once and builds a default
 * builder, which also creates the shared logging interceptor, so it already exists before any
 * server lookup. getServer and getOfficeServer map the SERVER_MODE property to a dev, demo or prod
 * server key, or fall back to a stored preference. The URL helpers then append a configured or
 * default path prefix to that root.
 */
package dev.ttx.api.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.ttx.common.Contextor;
import dev.ttx.common.util.PropertiesUtils;
import dev.ttx.common.util.SharedPreferenceUtils;

import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpManager {
    /**
     * Default builder for SERVER_API, built once in the constructor; it has no base URL, so a
     * caller must add one before build().
     */
    private Retrofit.Builder retroFitBuilder;
    /**
     * Shared by every converter built here; java.util.Date values use this pattern.
     */
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    private Properties properties;

    /**
     * Service ids for prepareRetroFit; they pick which stored token the header interceptor sends,
     * and any other value sends none.
     */
    public static final int SERVER_API = 1;
    public static final int SERVER_OFFICE = 2;

    /**
     * Used when the matching URL_*_PREFIX property is missing or empty; each ends in a slash.
     */
    private static final String DEFAULT_DATA_PREFIX_URL = "serv/";
    private static final String DEFAULT_IMAGE_PREFIX_URL = "src/images/";
    private static final String DEFAULT_FILE_PREFIX_URL = "src/file/";

    /**
     * Shared by every client built here, so the production-mode checks below silence all of
     * them.
     */
    private HttpLoggingInterceptor logging;

    private static HttpManager instance;

    /**
     * Reads app.properties through the context held by Contextor, so that context must be set
     * before the first getInstance call.
     */
    private HttpManager() {
        this.properties = PropertiesUtils.readPropertiesFile(Contextor.getInstance().getContext(), "app.properties");
        retroFitBuilder = prepareRetroFit();
    }

    public static HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }


    /**
     * Turns an error response body into a message. string() reads and consumes the body, so it
     * can't be read again afterwards. A JSON body with an error key yields that value as text,
     * e.g. {"error":"expired"} gives expired. Plain text, or JSON without an error key, is
     * returned as read. If reading throws, the exception message is returned instead.
     */
    public static String getResponseError(ResponseBody responseBody) {
        String responseMsg;
        try {
            responseMsg = responseBody.string();
        } catch (Exception e) {
            return e.getMessage();
        }
        try {
            return new JSONObject(responseMsg).get("error").toString();
        } catch (Exception e) {
            // not a JSON error body, fall back to the raw message
        }

        return responseMsg;
    }

    private OkHttpClient getHttpClient(final int service) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // set timeout
        builder.writeTimeout(10, TimeUnit.MINUTES);
        builder.readTimeout(10, TimeUnit.MINUTES);
        builder.connectTimeout(10, TimeUnit.MINUTES);

        // Created with the first client and reused afterwards; BODY logs full request and response
        // bodies.
        if (logging == null) {
            logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        }
        // Added before the header interceptor, so it logs the request as the caller built it,
        // without the headers added next.
        builder.addInterceptor(logging);

        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                String token = null;
                // The token is read from preferences on every request, so a newly stored token is
                // used without rebuilding the client.
                switch (service) {
                    case SERVER_API:
                        token = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.AUTHEN_TOKEN");
                        break;
                    case SERVER_OFFICE:
                        token = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.USER_OFFICE_TOKEN");
                        break;
                }

                Request.Builder builder;
                // With a token, Authorization is Basic plus the stored value and PLATFORM is
                // MOBILE; without one only Cache-Control is set. header() replaces any same-named
                // header the caller set.
                if (!TextUtils.isEmpty(token)) {
                    builder = original.newBuilder()
                            .header("Authorization", "Basic " + token)
                            .header("Cache-Control", "no-cache")
                            .header("PLATFORM", "MOBILE")
                            .method(original.method(), original.body());
                } else {
                    builder = original.newBuilder()
                            .header("Cache-Control", "no-cache")
                            .method(original.method(), original.body());
                }

                Request request = builder.build();

                return chain.proceed(request);
            }
        });

        return builder.build();
    }

    public Retrofit.Builder prepareRetroFit() {
        return prepareRetroFit(SERVER_API);
    }

    /**
     * Each call returns a new builder with a new OkHttpClient; only the Gson instance and the
     * logging interceptor are shared.
     */
    public Retrofit.Builder prepareRetroFit(int service) {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(getHttpClient(service));
    }

    /**
     * SERVER_MODE 1, 2 and 3 pick the DEV, DEMO and PROD property keys; any other value leaves
     * appMode at -1 and reads the dev.ttx.API_SERVER preference. The root comes back as stored,
     * with no slash added.
     */
    public String getServer() {
        String server = "";

        // 0 = dev, 1 = demo, 2 = prod, -1 = server taken from preferences
        int appMode = -1;
        String modeValue = PropertiesUtils.getProperty(properties, "SERVER_MODE");
        switch (modeValue) {
            case "1":
                appMode = 0;
                break;

            case "2":
                appMode = 1;
                break;

            case "3":
                appMode = 2;
                break;
        }

        switch (appMode) {
            case 0:
                server = PropertiesUtils.getProperty(properties, "API_SERVER_DEV");
                break;

            case 1:
                server = PropertiesUtils.getProperty(properties, "API_SERVER_DEMO");
                break;

            case 2:
                server = PropertiesUtils.getProperty(properties, "API_SERVER_PROD");

                // Only prod branches change the level, and nothing here sets it back, so after the
                // first prod lookup logging stays off.
                if(logging != null && logging.getLevel() != HttpLoggingInterceptor.Level.NONE){
                    logging.setLevel(HttpLoggingInterceptor.Level.NONE);
                }
                break;

            default:
                server = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.API_SERVER");
                break;
        }

        return server;
    }

    /**
     * Same SERVER_MODE mapping as getServer. In prod a non-empty dev.ttx.WORK_TIME_DATA_SERVER
     * preference wins and gets a trailing slash if missing, so base becomes base/; otherwise
     * OFFICE_SERVER_PROD is used as written. The fallback reads the same dev.ttx.API_SERVER
     * preference as getServer.
     */
    public String getOfficeServer() {
        String server = "";

        // 0 = dev, 1 = demo, 2 = prod, -1 = server taken from preferences
        int appMode = -1;
        String modeValue = PropertiesUtils.getProperty(properties, "SERVER_MODE");
        switch (modeValue) {
            case "1":
                appMode = 0;
                break;

            case "2":
                appMode = 1;
                break;

            case "3":
                appMode = 2;
                break;
        }

        switch (appMode) {
            case 0:
                server = PropertiesUtils.getProperty(properties, "OFFICE_SERVER_DEV");
                break;

            case 1:
                server = PropertiesUtils.getProperty(properties, "OFFICE_SERVER_DEMO");
                break;

            case 2:
                server = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.WORK_TIME_DATA_SERVER");
                if (!TextUtils.isEmpty(server)) {
                    if (!server.endsWith("/")) {
                        server += "/";
                    }
                } else {
                    server = PropertiesUtils.getProperty(properties, "OFFICE_SERVER_PROD");
                }

                if(logging != null && logging.getLevel() != HttpLoggingInterceptor.Level.NONE){
                    logging.setLevel(HttpLoggingInterceptor.Level.NONE);
                }
                break;

            default:
                server = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.API_SERVER");
                break;
        }

        return server;
    }

    /**
     * Root plus URL_DATA_PREFIX, or serv/ when it is empty; null when no root resolves. No slash
     * is inserted, so root base/ gives base/serv/. Calling getServer can switch logging off in
     * prod mode.
     */
    public String getApiServerUrl() {
        String server = getServer();
        if (!TextUtils.isEmpty(server)) {
            String dataPrefix = PropertiesUtils.getProperty(properties, "URL_DATA_PREFIX");
            if (TextUtils.isEmpty(dataPrefix)) {
                dataPrefix = DEFAULT_DATA_PREFIX_URL;
            }
            server += dataPrefix;
        } else {
            return null;
        }

        return server;
    }

    /**
     * Same as getApiServerUrl, but on the office root.
     */
    public String getOfficeServerUrl() {
        String server = getOfficeServer();

        if (!TextUtils.isEmpty(server)) {
            String dataPrefix = PropertiesUtils.getProperty(properties, "URL_DATA_PREFIX");
            if (TextUtils.isEmpty(dataPrefix)) {
                dataPrefix = DEFAULT_DATA_PREFIX_URL;
            }
            server += dataPrefix;
        } else {
            return null;
        }
        return server;
    }

    /**
     * A dev.ttx.URL_API value not starting with http is prefixed with the server root when one
     * resolves, then always gets a trailing slash: node/v1 with root base/ gives base/node/v1/. An
     * empty or missing preference is returned as the lookup gave it.
     */
    public String getApiNodeUrl() {
        String nodeApi = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.URL_API");
        if (!TextUtils.isEmpty(nodeApi)) {
            if (!nodeApi.startsWith("http")) {
                String server = getServer();
                if (!TextUtils.isEmpty(server)) {
                    nodeApi = server + nodeApi;
                }
            }
            if (!nodeApi.endsWith("/")) {
                nodeApi += "/";
            }
        }

        return nodeApi;
    }

    /**
     * Root plus URL_IMAGE_PREFIX, or src/images/ when it is empty; null when no root resolves.
     */
    public String getImageSrcPath() {
        String server = getServer();
        if (!TextUtils.isEmpty(server)) {
            String imagePrefix = PropertiesUtils.getProperty(properties, "URL_IMAGE_PREFIX");
            if (TextUtils.isEmpty(imagePrefix)) {
                imagePrefix = DEFAULT_IMAGE_PREFIX_URL;
            }
            server += imagePrefix;
        } else {
            return null;
        }
        return server;
    }


    /**
     * Root plus URL_FILE_PREFIX, or src/file/ when it is empty; null when no root resolves.
     */
    public String getFileSrcPath() {
        String server = getServer();
        if (!TextUtils.isEmpty(server)) {
            String filePrefix = PropertiesUtils.getProperty(properties, "URL_FILE_PREFIX");
            if (TextUtils.isEmpty(filePrefix)) {
                filePrefix = DEFAULT_FILE_PREFIX_URL;
            }
            server += filePrefix;
        } else {
            return null;
        }
        return server;
    }
}
