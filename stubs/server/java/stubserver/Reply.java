// Part of the stand-in for the app's API server (tests and the start command run it on loopback).
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A successful reply: its ResponseObject list and an optional Description.
 */
public class Reply {
    final List<Object> objects;
    String description = "";

    private Reply(List<Object> objects) {
        this.objects = objects;
    }

    /** A reply whose ResponseObject holds the given payloads (none for an empty list). */
    public static Reply of(Object... payloads) {
        return new Reply(new ArrayList<>(Arrays.asList(payloads)));
    }

    /** A reply whose ResponseObject is the given list. */
    public static Reply list(List<?> payloads) {
        return new Reply(new ArrayList<Object>(payloads));
    }

    /** A reply with no payload. */
    public static Reply empty() {
        return new Reply(new ArrayList<>());
    }

    public Reply description(String description) {
        this.description = description;
        return this;
    }
}
