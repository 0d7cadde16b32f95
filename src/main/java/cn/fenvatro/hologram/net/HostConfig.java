/*
 * Builds a new HostConfig on every getHost() call from the property's current value, so a change
 * to the property takes effect at the next call. Each page address is the server string plus a
 * fixed path.
 */
package cn.fenvatro.hologram.net;

/**
 * The server's addresses. They all come from one setting, the system property
 * "hologram.server" (scheme, host and port, such as http://localhost:8080), which the start
 * command and the tests point at the server on this machine.
 */
public class HostConfig {
    public static final String SERVER_PROPERTY = "hologram.server";

    /** API base of the Retrofit service, ending with '/'. */
    public String baseUrl;
    public String helpUrl;
    public String userProtocolUrl;
    public String privacyUrl;
    /** Upload host (host:port) that QiNiuUpManager's zone sends files to. */
    public String uploadHost;

    public static HostConfig getHost() {
        String server = System.getProperty(SERVER_PROPERTY, "http://localhost:8080");
        HostConfig host = new HostConfig();
        host.baseUrl = server + "/";
        host.helpUrl = server + "/page/help";
        host.userProtocolUrl = server + "/page/user-agreement";
        host.privacyUrl = server + "/page/privacy";
        // Removes the scheme: indexOf finds "://" and adding 3 skips past it. With no scheme,
        // indexOf returns -1, the +3 gives 2, and the first two characters are cut instead.
        host.uploadHost = server.substring(server.indexOf("://") + 3);
        return host;
    }
}
