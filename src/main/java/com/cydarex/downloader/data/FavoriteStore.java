package com.cydarex.downloader.data;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The saved favorites, in their shown order, kept in SharedPreferences across restarts. Every
 * change is saved and reported to the listeners.
 */
public final class FavoriteStore {
    public static final int MAX_FAVORITES = 100;

    public interface FavoritesListener {
        void onFavoritesChanged(ArrayList<Favorite> list);
    }

    private static FavoriteStore instance;

    private final SharedPreferences prefs;
    private final ArrayList<Favorite> favorites = new ArrayList<>();
    private final Set<FavoritesListener> listeners = new LinkedHashSet<>();

    private FavoriteStore(Context context) {
        prefs = context.getSharedPreferences("favorites", Context.MODE_PRIVATE);
        try {
            JSONArray array = new JSONArray(prefs.getString("list", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                favorites.add(new Favorite(o.optString("name"), o.optString("url")));
            }
        } catch (JSONException e) {
            favorites.clear();
        }
    }

    /**
     * Loads the saved favorites; MainActivity calls it before any screen is shown.
     */
    public static void init(Context context) {
        instance = new FavoriteStore(context.getApplicationContext());
    }

    public static FavoriteStore getInstance() {
        return instance;
    }

    public ArrayList<Favorite> getFavorites() {
        return new ArrayList<>(favorites);
    }

    public boolean isFull() {
        return favorites.size() >= MAX_FAVORITES;
    }

    public boolean isEmpty() {
        return favorites.isEmpty();
    }

    public void addListener(FavoritesListener listener) {
        listeners.add(listener);
    }

    public void removeListener(FavoritesListener listener) {
        listeners.remove(listener);
    }

    /**
     * Adds the favorite unless the store is full or holds an equal one.
     */
    public static boolean add(Favorite favorite) {
        if (instance.isFull() || instance.favorites.contains(favorite)) return false;
        instance.favorites.add(favorite);
        instance.changed();
        return true;
    }

    /**
     * Saves a favorite that was changed in place.
     */
    public static void update(Favorite favorite) {
        instance.changed();
    }

    public static void delete(Favorite favorite) {
        if (instance.favorites.remove(favorite)) instance.changed();
    }

    public static void deleteAll() {
        instance.favorites.clear();
        instance.changed();
    }

    /**
     * Replaces the stored list, e.g. with the order the user moved the favorites into.
     */
    public void saveFavorites(ArrayList<Favorite> list) {
        favorites.clear();
        favorites.addAll(list);
        changed();
    }

    private void changed() {
        JSONArray array = new JSONArray();
        try {
            for (Favorite f : favorites) array.put(new JSONObject().put("name", f.getName()).put("url", f.getUrl()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs.edit().putString("list", array.toString()).apply();
        for (FavoritesListener l : new ArrayList<>(listeners)) l.onFavoritesChanged(getFavorites());
    }
}
