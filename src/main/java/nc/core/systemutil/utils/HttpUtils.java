package nc.core.systemutil.utils;

import javax.servlet.http.HttpServletRequest;

/**
 * Reads HTTP requests.
 */
public final class HttpUtils {

    private HttpUtils() {
    }

    /**
     * @param request HTTP request
     * @param name    name of the header
     * @return value of the header, or null if it is absent
     */
    public static String getHeaderValue(HttpServletRequest request, String name) {
        return request.getHeader(name);
    }
}
