/*
 * Part of the stand-in backend (see BackendServer): reads a multipart/form-data request body.
 */
package stub.backend;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Splits a multipart/form-data body on its boundary into named parts, text or file bytes; unlike
 * the format, which lets a name repeat, a repeated name keeps only its last part here.
 */
final class Multipart {
    private Multipart() {
    }

    /** Part name -> text (String) for plain parts, bytes (byte[]) for file parts. */
    static Map<String, Object> parse(byte[] body, String contentType) {
        Map<String, Object> parts = new HashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) return parts;
        byte[] delimiter = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""))
                .getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = attribute(headers, "name");
            if (name != null) {
                parts.put(name, attribute(headers, "filename") != null ? content : new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
        return parts;
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) i = headers.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int from = i + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
