/*
 * Part of the HTTP stand-in server (see StandInServer): the status, content type and body one
 * stand-in sends back.
 */
package standin.server;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.nio.charset.StandardCharsets;

final class Reply {
    final int status;
    final String contentType;
    final byte[] body;

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    static Reply json(Object value) {
        try {
            return new Reply(200, "application/json; charset=UTF-8", StandInServer.JSON.writeValueAsBytes(value));
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }

    static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    static Reply text(int status, String text) {
        return new Reply(status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static Reply notFound(Request request) {
        return text(404, "No " + request.method + " " + request.path + " on " + request.host);
    }
}
