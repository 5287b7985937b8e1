package com.cydarex.downloader.data;

import java.util.Objects;

/**
 * A saved link: a name, which may be empty, and a url. Two favorites are equal when both match.
 */
public class Favorite {
    private String name;
    private String url;

    public Favorite(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Favorite)) return false;
        Favorite other = (Favorite) o;
        return Objects.equals(name, other.name) && Objects.equals(url, other.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, url);
    }
}
