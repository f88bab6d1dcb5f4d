/*
 * Stands in for xUtils 2 (com.lidroid.xutils), which no registry serves: a small working
 * replacement with only the members the app calls. Body parameters go out as a URL-encoded
 * form, or as multipart/form-data once a file is among them.
 */
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<String[]> headers = new ArrayList<String[]>();
    private final List<String> names = new ArrayList<String>();
    private final List<Object> values = new ArrayList<Object>();
    private boolean multipart;

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        names.add(name);
        values.add(value);
    }

    public void addBodyParameter(String name, File file) {
        names.add(name);
        values.add(file);
        multipart = true;
    }

    /** Sets the headers on the connection and, when withBody, writes the body to it. */
    public void writeTo(HttpURLConnection conn, boolean withBody) throws IOException {
        for (String[] h : headers) {
            conn.addRequestProperty(h[0], h[1]);
        }
        if (!withBody) {
            return;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (multipart) {
            String boundary = "----xutils" + System.nanoTime();
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            for (int i = 0; i < names.size(); i++) {
                Object v = values.get(i);
                String part = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + names.get(i) + "\"";
                if (v instanceof File) {
                    part += "; filename=\"" + ((File) v).getName() + "\"\r\nContent-Type: application/octet-stream";
                }
                body.write((part + "\r\n\r\n").getBytes("UTF-8"));
                body.write(v instanceof File ? Files.readAllBytes(((File) v).toPath())
                        : (v == null ? "" : (String) v).getBytes("UTF-8"));
                body.write("\r\n".getBytes("UTF-8"));
            }
            body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } else {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < names.size(); i++) {
                if (i > 0) {
                    form.append('&');
                }
                Object v = values.get(i);
                form.append(URLEncoder.encode(names.get(i), "UTF-8")).append('=')
                        .append(v == null ? "" : URLEncoder.encode((String) v, "UTF-8"));
            }
            body.write(form.toString().getBytes("UTF-8"));
        }
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(body.size());
        OutputStream out = conn.getOutputStream();
        try {
            body.writeTo(out);
        } finally {
            out.close();
        }
    }
}
