/*
 * Models a station that Jackson fills from JSON, that Realm can persist, and that can be written
 * to and read back from an Android Parcel. Besides the JSON fields it keeps derived values:
 * normName with its cached length, integer micro-degree copies of the coordinates made by
 * postprocessLocation, and a distanceCache that invalidateDistance fills and compareTo sorts by.
 * Most field access goes through the realmGet$/realmSet$ accessors; distanceCache has no such
 * accessor and is used directly. Before sorting stations, call invalidateDistance on each of them
 * with the same reference point.
 */
package com.peltatec.oneticket.models;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.LatLng;

import io.realm.RealmModel;
import io.realm.com_peltatec_oneticket_models_StationRealmProxyInterface;

import java.text.DecimalFormat;

import app.ui.MapMarkers;
import app.ui.StringUtils;

public class Station implements RealmModel, Comparable<Station>, Parcelable, com_peltatec_oneticket_models_StationRealmProxyInterface {
    /**
     * The JSON key "id" is mapped onto apiId. This is the identifier StationClusterItem copies for
     * its items.
     */
    @JsonProperty(value = "id")
    String apiId;

    @JsonProperty
    String shortName;
    @JsonProperty
    String name;
    /**
     * Kept in step with normNameLen only when it is written through setNormName.
     */
    String normName;
    int normNameLen;

    @JsonProperty
    Double lat;
    @JsonProperty
    Double lon;
    /**
     * Filled only by postprocessLocation. setLat and setLon leave these values untouched, so they
     * go stale until postprocessLocation runs again.
     */
    int latE6;
    int lonE6;

    @JsonProperty
    String municipality;
    @JsonProperty
    String district;
    @JsonProperty
    String region;
    @JsonProperty
    String country;

    @JsonProperty
    int searchPriority;

    /**
     * Excluded from JSON, and both constructors set it to true. It is not written to the Parcel;
     * the Parcel constructor sets it to true again instead.
     */
    @JsonIgnore
    boolean isActive;

    /**
     * Holds the distance in metres from the last point passed to invalidateDistance. It has no
     * Realm accessor, but it is written to and read from the Parcel.
     */
    double distanceCache;

    public double getDistanceCache() {
        return distanceCache;
    }

    public Station setDistanceCache(double distanceCache) {
        this.distanceCache = distanceCache;
        return this;
    }

    /**
     * Location.distanceBetween puts the distance in slot 0 of the array and, when the array has
     * room, the initial and final bearings in slots 1 and 2; only slot 0 is kept. If either stored
     * coordinate is null, the cache keeps its previous value.
     */
    public void invalidateDistance(double lat, double lon) {
        if (realmGet$lat() != null && realmGet$lon() != null) {
            float[] tmp = new float[3];
            Location.distanceBetween(lat,
                    lon,
                    realmGet$lat(), realmGet$lon(), tmp);
            distanceCache = tmp[0];
        }
    }

    /**
     * Orders by distanceCache, nearest first. For example, 1200.2 comes before 1200.7.
     */
    @Override
    public int compareTo(Station another) {
        // The result is only meaningful if every compared station was refreshed with the same
        // point; otherwise a stale value, or the default 0.0, skews the order.
        return Double.compare(distanceCache, another.distanceCache);
    }

    /**
     * Expands every " n." after a space, so "A n.B" becomes "A nad B". The name must not be null,
     * because replace is called on it.
     */
    public static String prepareNameForAccessibility(String name) {
        return name.replace(" n.", " nad ");
    }

    public String getDistrict() {
        return realmGet$district();
    }

    /**
     * New stations start as active.
     */
    public Station() {
        realmSet$isActive(true);
    }

    public int getSearchPriority() {
        return realmGet$searchPriority();
    }

    public String getRegion() {
        return realmGet$region();
    }

    public String getCountry() {
        return realmGet$country();
    }

    public String getName() {
        return realmGet$name();
    }

    public String getShortName() {
        return realmGet$shortName();
    }

    public String getNormName() {
        return realmGet$normName();
    }

    public String getApiId() {
        return realmGet$apiId();
    }

    public Double getLat() {
        return realmGet$lat();
    }

    public Double getLon() {
        return realmGet$lon();
    }

    public String getMunicipality() {
        return realmGet$municipality();
    }

    /**
     * If either coordinate is missing, this returns (0, 0), so the result cannot tell a missing
     * location apart from a real point at 0,0.
     */
    public LatLng getLatLng() {
        Double lat = realmGet$lat();
        Double lon = realmGet$lon();
        if (lat != null && lon != null)
            return new LatLng(lat, lon);
        else
            return new LatLng(0, 0);
    }

    /**
     * The trailing ", " is removed only when the region text is empty. For example, country "CZ"
     * with region "" gives "CZ, ", which is trimmed to "CZ". A null field is rendered as "null" by
     * the string concatenation.
     */
    public String getAddress() {
        String result = realmGet$country() + ", " + realmGet$region();
        DecimalFormat decimalFormat = StringUtils.decimalFormat;
        if (result.endsWith(", ")) {
            result = result.substring(0, result.length() - 2);
        }
        return result;
    }



    @Override
    public String toString() {
        return "Station{" +
                "apiId='" + realmGet$apiId() + '\'' +
                ", name='" + realmGet$name() + '\'' +
                ", shortName='" + realmGet$shortName() + '\'' +
                ", lat=" + realmGet$lat() +
                ", lon=" + realmGet$lon() +
                ", municipality='" + realmGet$municipality() + '\'' +
                ", district='" + realmGet$district() + '\'' +
                ", region='" + realmGet$region() + '\'' +
                ", country='" + realmGet$country() + '\'' +
                '}';
    }

    /**
     * Returns 0 because the Parcel holds only plain strings, numbers and boxed values, with no
     * file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Station(Parcel) read order exactly. The coordinates use
     * writeValue so that a null Double survives the round trip, and distanceCache is written last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(realmGet$apiId());
        dest.writeString(realmGet$name());
        dest.writeString(realmGet$shortName());
        dest.writeString(realmGet$normName());
        dest.writeInt(realmGet$normNameLen());
        dest.writeValue(realmGet$lat());
        dest.writeValue(realmGet$lon());
        dest.writeInt(realmGet$latE6());
        dest.writeInt(realmGet$lonE6());
        dest.writeString(realmGet$municipality());
        dest.writeString(realmGet$district());
        dest.writeString(realmGet$region());
        dest.writeString(realmGet$country());
        dest.writeInt(realmGet$searchPriority());
        dest.writeDouble(distanceCache);
    }

    /**
     * Android's Parcel machinery uses this field to rebuild stations and to create arrays of them.
     */
    public static final Creator<Station> CREATOR = new Creator<Station>() {
        public Station createFromParcel(Parcel in) {
            return new Station(in);
        }

        public Station[] newArray(int size) {
            return new Station[size];
        }
    };

    /**
     * Reads fields in the same order writeToParcel writes them, reading the boxed coordinates back
     * with readValue. Any field added to one of the two methods must be added at the same position
     * in the other.
     */
    public Station(Parcel in) {
        realmSet$isActive(true);
        realmSet$apiId(in.readString());
        realmSet$name(in.readString());
        realmSet$shortName(in.readString());
        realmSet$normName(in.readString());
        realmSet$normNameLen(in.readInt());
        realmSet$lat((Double) in.readValue(Double.class.getClassLoader()));
        realmSet$lon((Double) in.readValue(Double.class.getClassLoader()));
        realmSet$latE6(in.readInt());
        realmSet$lonE6(in.readInt());
        realmSet$municipality(in.readString());
        realmSet$district(in.readString());
        realmSet$region(in.readString());
        realmSet$country(in.readString());
        realmSet$searchPriority(in.readInt());
        distanceCache = in.readDouble();
    }

    /**
     * The conversion runs only when both coordinates are present; otherwise latE6 and lonE6 keep
     * their earlier values. Call this after setting lat and lon.
     */
    public Station postprocessLocation() {
        if (realmGet$lat() != null && realmGet$lon() != null) {
            realmSet$latE6(MapMarkers.toMicroDegrees(realmGet$lat()));
            realmSet$lonE6(MapMarkers.toMicroDegrees(realmGet$lon()));
        }
        return this;
    }

    public Station setCountry(String country) {
        realmSet$country(country);
        return this;
    }

    public Station setDistrict(String district) {
        realmSet$district(district);
        return this;
    }

    public Station setLat(Double lat) {
        realmSet$lat(lat);
        return this;
    }

    public Station setLon(Double lon) {
        realmSet$lon(lon);
        return this;
    }

    public Station setMunicipality(String municipality) {
        realmSet$municipality(municipality);
        return this;
    }

    public Station setName(String name) {
        realmSet$name(name);
        return this;
    }

    /**
     * normName must not be null, because its length is read here. For example, "abc" stores
     * normNameLen 3. Writing through realmSet$normName alone leaves the cached length unchanged.
     */
    public Station setNormName(String normName) {
        realmSet$normName(normName);
        realmSet$normNameLen(normName.length());
        return this;
    }


    public Station setRegion(String region) {
        realmSet$region(region);
        return this;
    }

    public Station setShortName(String shortName) {
        realmSet$shortName(shortName);
        return this;
    }

    @Override
    public String realmGet$apiId() {
        return apiId;
    }

    @Override
    public String realmGet$shortName() {
        return shortName;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$normName() {
        return normName;
    }

    @Override
    public int realmGet$normNameLen() {
        return normNameLen;
    }

    @Override
    public Double realmGet$lat() {
        return lat;
    }

    @Override
    public Double realmGet$lon() {
        return lon;
    }

    @Override
    public int realmGet$latE6() {
        return latE6;
    }

    @Override
    public int realmGet$lonE6() {
        return lonE6;
    }

    @Override
    public String realmGet$municipality() {
        return municipality;
    }

    @Override
    public String realmGet$district() {
        return district;
    }

    @Override
    public String realmGet$region() {
        return region;
    }

    @Override
    public String realmGet$country() {
        return country;
    }

    @Override
    public int realmGet$searchPriority() {
        return searchPriority;
    }

    @Override
    public boolean realmGet$isActive() {
        return isActive;
    }


    @Override
    public void realmSet$apiId(String apiId) {
        this.apiId = apiId;
    }

    @Override
    public void realmSet$shortName(String shortName) {
        this.shortName = shortName;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$normName(String normName) {
        this.normName = normName;
    }

    @Override
    public void realmSet$normNameLen(int normNameLen) {
        this.normNameLen = normNameLen;
    }

    @Override
    public void realmSet$lat(Double lat) {
        this.lat = lat;
    }

    @Override
    public void realmSet$lon(Double lon) {
        this.lon = lon;
    }

    @Override
    public void realmSet$latE6(int latE6) {
        this.latE6 = latE6;
    }

    @Override
    public void realmSet$lonE6(int lonE6) {
        this.lonE6 = lonE6;
    }

    @Override
    public void realmSet$municipality(String municipality) {
        this.municipality = municipality;
    }

    @Override
    public void realmSet$district(String district) {
        this.district = district;
    }

    @Override
    public void realmSet$region(String region) {
        this.region = region;
    }

    @Override
    public void realmSet$country(String country) {
        this.country = country;
    }

    @Override
    public void realmSet$searchPriority(int searchPriority) {
        this.searchPriority = searchPriority;
    }

    @Override
    public void realmSet$isActive(boolean isActive) {
        this.isActive = isActive;
    }
}
