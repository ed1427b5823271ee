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

/* Left out of the build: the imports of the inlined builders below.
import be.q_2;
import be.u_2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import re.c0_2;
import re.x_2;
*/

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
            /* Left out of the build: Retrofit's and OkHttp's builders as the minifier inlined them; the public builder calls above do the same.
            x_2 platform = x_2.c;
            ArrayList converterFactories = new ArrayList();
            ArrayList callAdapterFactories = new ArrayList();
            q_2.a_2 urlBuilder = new q_2.a_2();
            urlBuilder.b(null, "https://api.transit.example/");
            q_2 baseUrl = urlBuilder.a();
            // The last path segment must be empty, which means the base URL must end in a slash.
            List<String> segments = baseUrl.f;
            if (!"".equals(segments.get(segments.size() - 1))) {
                throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
            }
            AppTicketMapper mapper = factory.mapper;
            if (mapper == null) {
                throw new NullPointerException("mapper == null");
            }
            converterFactories.add(new se.a_2(mapper));
            clientBuilder.s = ce.d_2.c(10L, TimeUnit.MINUTES);
            TimeUnit timeUnit = TimeUnit.SECONDS;
            clientBuilder.t = ce.d_2.c(20L, timeUnit);
            clientBuilder.u = ce.d_2.c(20L, timeUnit);
            u_2 client = new u_2(clientBuilder);
            Executor executor = platform.a();
            ArrayList adapterFactories = new ArrayList(callAdapterFactories);
            re.h_2 executorAdapterFactory = new re.h_2(executor);
            // The platform flag adds one more adapter factory and one more converter. The list
            // capacity covers converterFactories, the built-in converter and that optional one.
            int extraFactories = platform.a ? 1 : 0;
            adapterFactories.addAll(extraFactories != 0 ? Arrays.asList(new re.c.a_2[]{re.e_2.a, executorAdapterFactory}) : Collections.singletonList(executorAdapterFactory));
            ArrayList converters = new ArrayList(converterFactories.size() + 1 + extraFactories);
            // The built-in converter is placed first, ahead of the mapper's converter.
            converters.add(new re.a_2());
            converters.addAll(converterFactories);
            converters.addAll(extraFactories != 0 ? Collections.singletonList(re.t_2.a) : Collections.emptyList());
            factory.retrofit = new c0_2(client, baseUrl, Collections.unmodifiableList(converters), Collections.unmodifiableList(adapterFactories));
            */
            OnViewChangedNotifier.replaceNotifier(previous);
        }
        return instance;
    }
}
