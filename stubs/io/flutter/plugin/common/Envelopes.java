// Part of the Flutter engine stand-in: the replies that cross a channel, as the standard codecs
// shape them ([result] on success, [code, message, details] on error, null when nothing answers).
package io.flutter.plugin.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Envelopes {
    private Envelopes() {}

    public static List<Object> success(Object result) {
        return Collections.singletonList(result);
    }

    public static List<Object> error(String code, String message, Object details) {
        return Arrays.asList(code, message, details);
    }
}
