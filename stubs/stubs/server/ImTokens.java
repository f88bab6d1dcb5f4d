/*
 * Stand-in registry of RongCloud IM tokens (the IM cloud is not rebuilt): the backend stand-in
 * issues a token per user for /IMServer/getIMToken, and the RongIM stand-in's connect reads back
 * whose token it is.
 */
package stubs.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class ImTokens {

    private static final Map<String, String> USERS = new HashMap<>();

    private ImTokens() {
    }

    /** Makes and remembers a fresh random token for the user. */
    public static synchronized String issue(String userId) {
        String token = UUID.randomUUID().toString();
        USERS.put(token, userId);
        return token;
    }

    /** The user the token was issued for, or null when the token is unknown. */
    public static synchronized String userOf(String token) {
        return USERS.get(token);
    }
}
