/*
 * Part of the HTTP stand-in server (see StandInServer): one request as the stand-ins read it,
 * with the query string, url-encoded or multipart form fields and uploaded files decoded.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Request {
    final String method;
    final String host;
    final String path;
    final Map<String, List<String>> query = new LinkedHashMap<>();
    /** Form fields, url-encoded or multipart, in the order sent. */
    final Map<String, List<String>> fields = new LinkedHashMap<>();
    /** Multipart parts that carry a file name. */
    final Map<String, byte[]> files = new LinkedHashMap<>();

    private Request(String method, String host, String path) {
        this.method = method;
        this.host = host;
        this.path = path;
    }

    static Request read(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty())
            host = uri.getHost() == null ? "" : uri.getHost();
        int colon = host.indexOf(':');
        if (colon >= 0)
            host = host.substring(0, colon);

        String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        Request request = new Request(exchange.getRequestMethod().toUpperCase(Locale.ROOT),
                host.toLowerCase(Locale.ROOT), path);
        parseUrlEncoded(uri.getRawQuery(), request.query);

        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && body.length > 0) {
            String lower = contentType.toLowerCase(Locale.ROOT);
            if (lower.startsWith("application/x-www-form-urlencoded"))
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), request.fields);
            else if (lower.startsWith("multipart/form-data"))
                request.parseMultipart(contentType, body);
        }
        return request;
    }

    /** The first value of a form field, else of a query parameter, else null. */
    String get(String name) {
        List<String> values = fields.get(name);
        if (values == null)
            values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** Every value of a repeated field, in the order sent. */
    List<String> all(String name) {
        List<String> values = fields.get(name);
        if (values == null)
            values = query.get(name);
        return values == null ? Collections.emptyList() : values;
    }

    boolean has(String name) {
        return get(name) != null;
    }

    long getLong(String name, long fallback) {
        try {
            return Long.parseLong(get(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    int getInt(String name, int fallback) {
        return (int) getLong(name, fallback);
    }

    BigDecimal getDecimal(String name, BigDecimal fallback) {
        try {
            return new BigDecimal(get(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** The value as the client put it into its signature: String.valueOf of an absent value is "null". */
    String signed(String name) {
        return String.valueOf(get(name));
    }

    private static void parseUrlEncoded(String text, Map<String, List<String>> into) {
        if (text == null || text.isEmpty())
            return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.computeIfAbsent(URLDecoder.decode(name, StandardCharsets.UTF_8), k -> new ArrayList<>())
                    .add(URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(String contentType, byte[] body) {
        String boundary = null;
        for (String param : contentType.split(";")) {
            param = param.trim();
            if (param.toLowerCase(Locale.ROOT).startsWith("boundary="))
                boundary = param.substring("boundary=".length()).replace("\"", "");
        }
        if (boundary == null)
            return;

        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            // "--" after the delimiter closes the body
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-')
                break;
            partStart = skipLineBreak(body, partStart);
            int next = indexOf(body, delimiter, partStart);
            if (next < 0)
                break;
            int partEnd = next;
            if (partEnd >= 2 && body[partEnd - 2] == '\r' && body[partEnd - 1] == '\n')
                partEnd -= 2;
            readPart(body, partStart, partEnd);
            start = next;
        }
    }

    private void readPart(byte[] body, int from, int to) {
        int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
        if (headersEnd < 0 || headersEnd > to)
            return;
        String headers = new String(body, from, headersEnd - from, StandardCharsets.UTF_8);
        String name = null;
        String fileName = null;
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition:"))
                continue;
            name = dispositionParameter(line, "name");
            fileName = dispositionParameter(line, "filename");
        }
        if (name == null)
            return;

        int contentStart = headersEnd + 4;
        byte[] content = new byte[Math.max(0, to - contentStart)];
        System.arraycopy(body, contentStart, content, 0, content.length);
        if (fileName != null)
            files.put(name, content);
        else
            fields.computeIfAbsent(name, k -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
    }

    private static String dispositionParameter(String line, String parameter) {
        for (String piece : line.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(parameter + "=")) {
                String value = piece.substring(parameter.length() + 1);
                if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2)
                    value = value.substring(1, value.length() - 1);
                return value;
            }
        }
        return null;
    }

    private static int skipLineBreak(byte[] body, int at) {
        if (at + 1 < body.length && body[at] == '\r' && body[at + 1] == '\n')
            return at + 2;
        return at;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j])
                    continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
