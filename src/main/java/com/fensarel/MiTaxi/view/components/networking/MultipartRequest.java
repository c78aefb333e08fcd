/*
 * Builds a multipart/form-data body from parts added in order, each either a text field or a file
 * with a name, a type and raw bytes. The base request gets null params, so this getBody produces
 * the whole body, and the boundary from getBodyContentType separates the parts. The reply is
 * handled as in CustomRequest and parsed as a JSON object.
 */
package com.fensarel.MiTaxi.view.components.networking;

import com.android.volley.Response;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A multipart/form-data request built from form and file parts, whose reply is a JSON object.
 */
public class MultipartRequest extends CustomRequest {

    /**
     * Made from the construction time in milliseconds; it must not appear inside any part's
     * content, or the server would split the body there.
     */
    private final String boundary = "MiTaxi" + System.currentTimeMillis();
    private final List<Part> parts = new ArrayList<Part>();

    public MultipartRequest(int method, String url, Map<String, String> headers, ProfileView completeListener,
                            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Params are null because the fields travel as parts in getBody, not as form encoding.
        super(method, url, null, headers, listener, errorListener);
    }

    public void addPart(Part part) {
        parts.add(part);
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        // Layout: for each part, "--boundary" CRLF, its headers, a blank line, its content and
        // CRLF; then "--boundary--" CRLF. A form part named a with value 1 gives
        // "--B\r\nContent-Disposition: form-data; name=\"a\"\r\n\r\n1\r\n", where B stands for the
        // boundary.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Part part : parts) {
                out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
                part.write(out);
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            // Only getBytes with a charset name or a part's write can throw here; the request then
            // has a null body.
            return null;
        }
        return out.toByteArray();
    }

    /**
     * Each part writes its own headers and content; getBody adds the boundary lines around it.
     */
    public abstract static class Part {
        final String name;

        Part(String name) {
            this.name = name;
        }

        abstract void write(ByteArrayOutputStream out) throws IOException;
    }

    public static class FormPart extends Part {
        private final String value;

        public FormPart(String name, String value) {
            super(name);
            this.value = value;
        }

        @Override
        void write(ByteArrayOutputStream out) throws IOException {
            // A null value is sent as an empty field, not as the text null.
            out.write(("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
                    + (value == null ? "" : value)).getBytes("UTF-8"));
        }
    }

    public static class FilePart extends Part {
        private final String mimeType;
        private final String fileName;
        private final byte[] data;

        public FilePart(String name, String mimeType, String fileName, byte[] data) {
            super(name);
            this.mimeType = mimeType;
            this.fileName = fileName;
            this.data = data;
        }

        @Override
        void write(ByteArrayOutputStream out) throws IOException {
            // The file name and MIME type are written as given, with no quoting or escaping.
            out.write(("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName
                    + "\"\r\nContent-Type: " + mimeType + "\r\n\r\n").getBytes("UTF-8"));
            // The bytes go out unchanged after the blank line that ends the part headers.
            out.write(data);
        }
    }
}
