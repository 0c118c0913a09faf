package nc.core.systemutil.context;

import com.netflix.hystrix.strategy.concurrency.HystrixRequestVariableDefault;

import nc.core.systemutil.enums.LocaleEnum;

/**
 * Carries locale, IP and Authorization header of the current request into the threads of Hystrix commands.
 */
public final class AuthorizationHystrixRequestContext {

    private static final HystrixRequestVariableDefault<ContextData> instance = new HystrixRequestVariableDefault<>();

    private AuthorizationHystrixRequestContext() {
    }

    /**
     * @return the Hystrix request variable holding the {@code ContextData} of the current request
     */
    public static HystrixRequestVariableDefault<ContextData> getInstance() {
        return instance;
    }

    /**
     * Locale, IP and Authorization header of a request.
     */
    public static class ContextData {

        private final LocaleEnum locale;
        private final String ip;
        private String authorization;

        public ContextData(LocaleEnum locale, String ip) {
            this.locale = locale;
            this.ip = ip;
        }

        public LocaleEnum getLocale() {
            return locale;
        }

        public String getIp() {
            return ip;
        }

        public String getAuthorization() {
            return authorization;
        }

        public void setAuthorization(String authorization) {
            this.authorization = authorization;
        }
    }
}
