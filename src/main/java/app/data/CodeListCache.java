/*
 * Keeps parsed code lists in memory, keyed by class. Each list is filled either from a raw
 * resource bundled with the app or from a JSON file in the cache directory named after the list's
 * id. Both loaders read the whole text and hand it to parseAndStore, which parses it with the
 * shared mapper and wraps fare types, read as a bare item list, in a FareType. mapper and context
 * must be set first. Resource failures are rethrown unchecked, while cache-file failures are only
 * logged and leave any earlier entry in place.
 */
package app.data;

import android.content.Context;
import android.util.Log;

import com.peltatec.oneticket.api.ApiService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;

public class CodeListCache {

    public AppTicketMapper mapper;
    public final HashMap<Class<? extends ApiService.Codelist>, ApiService.Codelist> cache = new HashMap<>();
    public Context context;

    /**
     * Returns null for a class never loaded. The unchecked cast holds because parseAndStore stores
     * a value of each key's class.
     */
    public final <T extends ApiService.Codelist> T get(Class<T> clazz) {
        return (T) cache.get(clazz);
    }

    /**
     * Instantiates the class through its no-argument constructor only to read its id, and throws
     * if that is not possible. For example, id 7 gives codelist-7.json in the cache directory.
     */
    public static File cacheFile(Context context, Class<? extends ApiService.Codelist> clazz) throws IllegalAccessException, InstantiationException {
        final int id = clazz.newInstance().getId();
        File dir = context.getCacheDir();
        return new File(dir, "codelist-" + id + ".json");
    }

    public final <T extends ApiService.Codelist> void parseAndStore(Class<T> clazz, String content) throws IOException {
        // Fare type JSON is a list of items rather than an object, so it is read as a list and
        // wrapped in a new FareType's data.
        if (ApiService.FareType.class == clazz) {
            ApiService.FareType fareType = new ApiService.FareType();
            fareType.data = mapper.readValue(content, new FareItemTypeReference());
            cache.put(clazz, fareType);
        } else {
            // Loading the same class again replaces the earlier entry.
            cache.put(clazz, (T) mapper.readValue(content, clazz));
        }
    }

    public final void loadFromAsset(int id, Class clazz) {
        try {
            String content = readRawResource(id);
            parseAndStore(clazz, content);
            Log.i("CodeLists", "loadFromAsset " + clazz.getSimpleName() + " ok");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public final <T extends ApiService.Codelist> void loadFromCache(Class<T> clazz) {
        try {
            String content = readCacheFile(clazz);
            parseAndStore(clazz, content);
            Log.i("CodeLists", "loadFromCache " + clazz.getSimpleName() + " ok");
        } catch (Exception e) {
            Log.e("CodeLists", "loadFromCache error " + e);
        }
    }

    public final String readRawResource(int id) throws IOException {
        InputStream inputStream = context.getResources().openRawResource(id);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            // Decodes as UTF-8 and copies in 1024-character chunks, so the result keeps the text
            // exactly, line breaks included.
            Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } finally {
            inputStream.close();
        }
        return writer.toString();
    }

    public final String readCacheFile(Class<? extends ApiService.Codelist> clazz) throws IOException, IllegalAccessException, InstantiationException {
        File file = cacheFile(context, clazz);
        StringBuilder builder = new StringBuilder();
        FileInputStream fis = new FileInputStream(file);
        // Uses the platform default charset, unlike readRawResource, which decodes UTF-8.
        InputStreamReader isr = new InputStreamReader(fis);
        BufferedReader bufferedReader = new BufferedReader(isr);
        try {
            String readLine;
            while ((readLine = bufferedReader.readLine()) != null) {
                // readLine strips line terminators, so lines are joined with nothing between them.
                builder.append(readLine);
            }
        } finally {
            bufferedReader.close();
            isr.close();
            fis.close();
        }
        return builder.toString();
    }
}
