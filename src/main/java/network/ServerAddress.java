package network;

/**
 * The server setting: the system property {@code sabamsg.server} (an origin such as
 * {@code http://127.0.0.1:8080}) replaces the scheme, host and port of every address the app names,
 * so that a run can point them at a server on this machine. Unset, each address stays as written.
 */
public final class ServerAddress {
    private ServerAddress() {
    }

    public static String resolve(String address) {
        String origin = System.getProperty("sabamsg.server");
        if (origin == null || origin.isEmpty()) {
            return address;
        }
        return origin + address.replaceFirst("^[a-z]+://[^/]+", "");
    }
}
