package com.wellazo.exchangerates.adapters;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class HttpFetcher {

    // Returns the body of a GET on url, or null when the request fails
    public String download(String url) {
        // The stream is closed on every path. The body is decoded as UTF-8 whatever charset the
        // response declares.
        try (InputStream in = new URL(url).openConnection().getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        } catch (IOException e) {
            System.out.println(e.toString());
            return null;
        }
    }
}
