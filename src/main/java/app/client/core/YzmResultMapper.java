package app.client.core;

import io.reactivex.functions.Function;

/**
 * The server replies "0" while it waits and "1|<sms text>" once an SMS came. The text after "1|"
 * is the code; any other reply maps to "", which keeps the polling going.
 */
public final class YzmResultMapper implements Function<String, String> {
    public static final YzmResultMapper INSTANCE = new YzmResultMapper();

    @Override
    public String apply(String reply) {
        if (reply != null && reply.startsWith("1|")) {
            return reply.substring(2);
        }
        return "";
    }
}
