/*
 * Holds localized texts for codelists, keyed by codelist class, then item id, then a key such as
 * "name-en" or "info-cs". JSON comes either from a raw resource or from a cache file and goes
 * through parseAndStore into storeTranslations, which merges it into the shared map. translate
 * then picks a text for the device language, falling back to English, then Czech, then the
 * caller's fallback.
 */
package app.data;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.peltatec.oneticket.api.ApiService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TranslationLoader {
    public Context context;
    public AppTicketMapper mapper;
    /**
     * An example entry is FareType.class, then "12", then "name-en", then the English text.
     */
    public final HashMap<Class<? extends ApiService.Codelist>, HashMap<String, HashMap<String, String>>> translations = new HashMap<>();

    /**
     * Joins the two parts with no separator, so "name-" and "de" give "name-de".
     */
    public static String concatKey(String key, String languageCode) {
        return String.format("%s%s", key, languageCode);
    }

    public final String translate(String prefix, Class<? extends ApiService.Codelist> codelist, Object id, String fallback) {
        // Uses the first configured locale on API 24 and later, and the single locale field before
        // that. Only the language part is kept, for example "cs" from cs-CZ.
        String language = (Build.VERSION.SDK_INT >= 24 ? this.context.getResources().getConfiguration().getLocales().get(0) : this.context.getResources().getConfiguration().locale).getLanguage();
        HashMap<String, HashMap<String, String>> items = this.translations.get(codelist);
        // Turns the id into a string to match the id.toString() keys that are stored; a null id
        // becomes "null".
        String key = "" + id;
        if (items != null && items.containsKey(key)) {
            HashMap<String, String> texts = items.get(key);
            if (texts != null) {
                if (texts.containsKey(concatKey(prefix, language))) {
                    return texts.get(concatKey(prefix, language));
                }
                if (texts.containsKey(concatKey(prefix, "en"))) {
                    return texts.get(concatKey(prefix, "en"));
                }
                if (texts.containsKey(concatKey(prefix, "cs"))) {
                    return texts.get(concatKey(prefix, "cs"));
                }
            }
        }
        return fallback;
    }

    public final String localizedName(Class<? extends ApiService.Codelist> codelist, Object id, String fallback) {
        return translate("name-", codelist, id, fallback);
    }

    public final void parseAndStore(Class<? extends ApiService.Codelist> codelist, String json) throws IOException {
        // Fare-type JSON is read as a top-level list of maps, so it is wrapped under "data". Other
        // codelists are read as an object whose "data" entry is expected to hold that list.
        if (ApiService.FareType.class == codelist) {
            HashMap data = new HashMap<>();
            data.put("data", this.mapper.readValue(json, new TranslationTypeReference()));
            storeTranslations(codelist, data);
        } else {
            storeTranslations(codelist, new TicketMapper().readValue(json, HashMap.class));
        }
    }

    public final void storeTranslations(Class codelist, HashMap data) {
        List list = (List) data.get("data");
        // With no "data" list nothing changes, and entries loaded earlier stay.
        if (list == null) {
            return;
        }
        HashMap all = this.translations;
        HashMap byId = (HashMap) all.get(codelist);
        if (byId == null) {
            // New items are merged into the codelist's existing map, and texts for an existing id
            // are added to or overwritten.
            byId = new HashMap();
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            HashMap item = (HashMap) it.next();
            // Each item needs an "id"; its toString value becomes the key.
            String id = item.get("id").toString();
            HashMap texts = (HashMap) byId.get(id);
            if (texts == null) {
                texts = new HashMap();
            }
            for (String key : (Set<String>) item.keySet()) {
                Object value = item.get(key);
                // Non-string values are skipped, and empty strings are skipped below.
                if (value != null && (value instanceof String)) {
                    String text = (String) value;
                    if (key.startsWith("name") && !text.isEmpty()) {
                        // For example, "name_CZ" becomes "_cz", then "cz", then "cs", giving
                        // "name-cs", and "nameEn" gives "name-en". Only the first underscore is
                        // removed.
                        String language = key.replaceFirst("name", "").toLowerCase().replaceFirst("_", "");
                        if (language.equals("cz")) {
                            language = "cs";
                        }
                        texts.put("name-" + language, text);
                    }
                    if (key.startsWith("info") && !text.isEmpty()) {
                        String language = key.replaceFirst("info", "").toLowerCase().replaceFirst("_", "");
                        if (language.equals("cz")) {
                            language = "cs";
                        }
                        texts.put("info-" + language, text);
                    }
                }
            }
            byId.put(id, texts);
            Log.i("Translations", "item:" + id + ": " + texts);
        }
        all.put(codelist, byId);
    }

    public final void loadFromAsset(int resId, Class codelist) {
        try {
            String rawResource = readRawResource(resId);
            parseAndStore(codelist, rawResource);
            Log.i("Translations", "loadFromAsset " + codelist.getSimpleName() + " ok");
        } catch (IOException e) {
            // A bundled resource that cannot be read is rethrown unchecked, while cache failures
            // at 588 are only logged.
            throw new RuntimeException(e);
        }
    }

    public final void loadFromCache(Class<? extends ApiService.Codelist> codelist) {
        try {
            parseAndStore(codelist, readCachedFile(codelist));
            Log.i("Translations", "loadFromCache " + codelist.getSimpleName() + " ok");
        } catch (Exception e) {
            Log.e("Translations", "loadFromCache error" + e.getMessage());
        }
    }

    public final String readRawResource(int resId) throws IOException {
        // Read in 1024-character chunks, decoded as UTF-8, and the stream is closed even on error.
        InputStream stream = this.context.getResources().openRawResource(resId);
        Writer stringWriter = new StringWriter();
        char[] buffer = new char[1024];
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            while (true) {
                int read = bufferedReader.read(buffer);
                if (read == -1) {
                    break;
                }
                stringWriter.write(buffer, 0, read);
            }
        } finally {
            stream.close();
        }
        return stringWriter.toString();
    }

    public final String readCachedFile(Class<? extends ApiService.Codelist> codelist) throws IOException, IllegalAccessException, InstantiationException {
        File cacheFile = CodeListCache.cacheFile(this.context, codelist);
        StringBuilder builder = new StringBuilder();
        FileInputStream fileInputStream = new FileInputStream(cacheFile);
        // No charset is given, so the platform default applies. readLine drops the line breaks,
        // which in valid JSON separate only tokens, so the joined text still parses.
        InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        try {
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine != null) {
                    builder.append(readLine);
                } else {
                    return builder.toString();
                }
            }
        } finally {
            bufferedReader.close();
            inputStreamReader.close();
            fileInputStream.close();
        }
    }
}
