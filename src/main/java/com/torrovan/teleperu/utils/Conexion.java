package com.torrovan.teleperu.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class Conexion {

    /**
     * Returns the body of a GET of url as UTF-8 text, trying up to attempts times, or null when
     * every try fails.
     */
    public String getDataUrl(String url, int attempts) {
        // Attempts of zero or less give null without any request. Any exception just starts the
        // next try, with no pause between tries.
        for (int i = 0; i < attempts; i++) {
            try (InputStream in = new URL(url).openStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                return out.toString("UTF-8");
            } catch (Exception e) {}
        }
        return null;
    }
}
