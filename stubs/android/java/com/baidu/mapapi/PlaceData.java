package com.baidu.mapapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Part of the Baidu map/location/search stand-in (not the SDK): the data it answers from, the
 * asset {@code baidu/places.json}. Its {@code location} (latitude, longitude, city, radius) is the
 * device's position that the location client reports; its {@code places} (name, address, city,
 * tag, latitude, longitude) are what the POI search and the geocoder look through. Answers come on the main thread, as the
 * SDK's do.
 */
public final class PlaceData {
    private static final String ASSET = "baidu/places.json";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static final class Place {
        public final String name;
        public final String address;
        public final String city;
        public final String tag;
        public final double latitude;
        public final double longitude;
        /** Accuracy in metres (the location entry only). */
        public final float radius;

        Place(JSONObject o) {
            name = o.optString("name");
            address = o.optString("address");
            city = o.optString("city");
            tag = o.optString("tag");
            latitude = o.optDouble("latitude");
            longitude = o.optDouble("longitude");
            radius = (float) o.optDouble("radius", 0);
        }
    }

    private PlaceData() {
    }

    /** The configured device position, or null when the file gives none. */
    public static Place location(Context context) {
        JSONObject root = read(context);
        JSONObject o = root == null ? null : root.optJSONObject("location");
        return o == null ? null : new Place(o);
    }

    public static List<Place> places() {
        JSONObject root = read(SDKInitializer.getContext());
        JSONArray a = root == null ? null : root.optJSONArray("places");
        if (a == null) {
            return Collections.emptyList();
        }
        List<Place> list = new ArrayList<>(a.length());
        for (int i = 0; i < a.length(); i++) {
            list.add(new Place(a.optJSONObject(i)));
        }
        return list;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }

    public static void cancel(Runnable r) {
        MAIN.removeCallbacks(r);
    }

    private static JSONObject read(Context context) {
        if (context == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
