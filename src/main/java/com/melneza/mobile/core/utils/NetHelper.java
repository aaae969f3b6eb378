/*
 * Builds a multipart/form-data body by hand over HttpURLConnection: a fresh random boundary, one
 * text part per parameter, one binary part per file, then the closing boundary. It then reads the
 * whole reply into memory and returns it as UTF-8 text. The call blocks for the full upload and
 * download, so it must run off the main thread, where Android rejects network I/O.
 */
package com.melneza.mobile.core.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Plain HTTP helpers used outside Volley.
 */
public class NetHelper {

    /**
     * The multipart format frames headers and parts with CRLF, not a bare newline.
     */
    private static final String LINE_END = "\r\n";

    /**
     * Multipart/form-data POST of the params and files (each under its map key, e.g. "file").
     *
     * @return the reply body
     */
    public static String doPostUploadFile(Context context, String url, Map<String, String> params,
                                          Map<String, File> files) throws IOException {
        // A random UUID is very unlikely to occur inside a file's bytes, where it would cut that
        // part short.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // 10 s to connect and 30 s without data while reading; either timeout reaches the
            // caller as an IOException.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    out.write(("--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + LINE_END
                            + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END).getBytes("UTF-8"));
                    // A null value is sent as an empty field rather than left out, unlike
                    // RequestParameters.getParams.
                    out.write((e.getValue() == null ? "" : e.getValue()).getBytes("UTF-8"));
                    out.write(LINE_END.getBytes("UTF-8"));
                }
            }
            if (files != null) {
                for (Map.Entry<String, File> e : files.entrySet()) {
                    out.write(("--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
                            + e.getValue().getName() + "\"" + LINE_END
                            + "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
                    InputStream in = new FileInputStream(e.getValue());
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                    out.write(LINE_END.getBytes("UTF-8"));
                }
            }
            // The closing boundary carries the trailing "--"; without it the last part is not
            // terminated.
            out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
            out.flush();
            out.close();

            int code = conn.getResponseCode();
            // Status 400 and above is read from the error stream, because getInputStream throws on
            // such codes; the error stream can be null when there is no body, hence the check
            // below.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + code);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    body.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            // An error status still throws, but only after its body is read, so the server's text
            // appears in the message, e.g. "HTTP 500: ...".
            if (code >= 400) {
                throw new IOException("HTTP " + code + ": " + body.toString("UTF-8"));
            }
            return body.toString("UTF-8");
        } finally {
            // Runs on every path, including the thrown ones.
            conn.disconnect();
        }
    }
}
