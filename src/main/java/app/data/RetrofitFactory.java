package app.data;

import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.module.kotlin.KotlinModule;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public final class RetrofitFactory extends ApiClientHolder {
    public static RetrofitFactory instance;

    public RetrofitFactory(Context context) {
    }

    /**
     * Lazily builds one shared instance from the application context. The interceptor gets this
     * instance and reads credentials from it on each request.
     */
    public static RetrofitFactory getInstance(Context context) {
        if (instance == null) {
            // cleared while the singleton is built, restored afterwards
            OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(null);
            Context applicationContext = context.getApplicationContext();
            RetrofitFactory factory = new RetrofitFactory(applicationContext);
            instance = factory;
            factory.mapper = AppTicketMapper.getInstance(applicationContext);
            factory.context = applicationContext;
            factory.credentials = factory.loadCredentials();
            // The setting oneticket.apiHost (for example http://127.0.0.1:8080/) sends the requests
            // for both hosts to that server; AuthInterceptor rewrites each URL to it.
            String apiHost = System.getProperty("oneticket.apiHost");
            factory.apiHost = apiHost == null ? null : HttpUrl.get(apiHost);
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.interceptors().add(new AuthInterceptor(factory));
            factory.mapper.registerModule(new KotlinModule.Builder().build());
            // Unknown JSON properties are ignored, and a single value is accepted where an array
            // is expected, so added server fields or unwrapped lists still parse.
            factory.mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            factory.mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
            clientBuilder.connectTimeout(10L, TimeUnit.MINUTES);
            TimeUnit timeUnit = TimeUnit.SECONDS;
            clientBuilder.readTimeout(20L, timeUnit);
            clientBuilder.writeTimeout(20L, timeUnit);
            // The base URL must end in a slash.
            factory.retrofit = new Retrofit.Builder()
                    .client(clientBuilder.build())
                    .baseUrl("https://api.transit.example/")
                    .addConverterFactory(JacksonConverterFactory.create(factory.mapper))
                    .build();
            OnViewChangedNotifier.replaceNotifier(previous);
        }
        return instance;
    }
}
