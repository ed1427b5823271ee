/*
 * Holds shared date parsing and formatting helpers and a Jackson deserializer for date fields.
 * parseDate and the first formatDate branch share one static non-lenient StdDateFormat, while the
 * deserializer builds its own on each call.
 */
package com.peltatec.oneticket.utils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.util.StdDateFormat;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import logging.ErrorLogger;

public class ModelsUtils {
    static DateFormat dateFormat = new StdDateFormat()
            .withColonInTimeZone(true)
            .withLenient(false);

    public final static LatLng PLZEN_GEO = new LatLng(49.7435456, 13.3880578);
    public final static LatLng PRAGUE_GEO = new LatLng(50.0829267, 14.4369231);

    public static String formatDate(long date) {
        return formatDate(date, true);
    }

    /**
     * Never throws on bad input: a ParseException is logged and the current time is returned
     * instead, so callers can't tell a failure from a real now.
     */
    public static Date parseDate(String dateAsString){
        Date date ;
        try {
            date = dateFormat.parse(dateAsString);
        } catch (ParseException e) {
            ErrorLogger.logException(e);
            date = new Date();
        }
        return date;
    }

    public static String formatDate(long date, boolean utcFromNow){
        if(utcFromNow) {
            Date d = new Date(date);
            // This changes the zone of the shared formatter for every later use of it.
            dateFormat.setTimeZone(Calendar.getInstance().getTimeZone());
            String dateAsString = dateFormat.format(d);

            // strips the fractional seconds up to the time zone offset
            int pos = dateAsString.indexOf('.');
            if (pos >= 0) {
                // Searching from the dot skips the hyphens in the date part; for example
                // T12:30:45.123+01:00 loses .123 and becomes T12:30:45+01:00.
                int posEnd = dateAsString.indexOf('+', pos);
                if (posEnd == -1)
                    posEnd = dateAsString.indexOf('-', pos);
                String substr = dateAsString.substring(pos, posEnd);
                dateAsString = dateAsString.replace(substr, "");
            }
            return dateAsString;
        }else{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // Boxing the long lets DateFormat.format(Object) treat it as epoch milliseconds; the
            // result has no zone offset and uses the default zone.
            Object ob = date;
            return sdf.format(ob);
        }
    }

    public static class OneTicketDateTimeDeserializer extends JsonDeserializer<Date> {
        @Override
        public Date deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            String text = p.getText();
            if(text.isEmpty())
                return null;
            // Text with no space, T or hyphen is read as epoch milliseconds.
            if(!text.contains(" ") && !text.contains("T") && !text.contains("-")){
                //unix
                return new Date(Long.parseLong(text));
            }

            try {
                StdDateFormat dateFormat = new StdDateFormat()
                        .withColonInTimeZone(true)
                        .withLenient(false);
                synchronized (dateFormat) {
                    // Turns a space-separated date and time into ISO form by replacing only the
                    // first space with T.
                    if(text.contains(" "))
                        text = text.replaceFirst(" ", "T");
                    return dateFormat.parse(text);
                }
            } catch (ParseException e) {
                // Parse failures reach the caller unchecked, unlike parseDate, which falls back to
                // now.
                throw new RuntimeException(e);
            }
        }
    }
}
