package nc.core.util.service;

import nc.core.systemutil.enums.LocaleEnum;

/**
 * Details that the user sends with the current request.
 */
public interface UserRequestService {

    /**
     * @return locale of the current request, or null if none was sent
     */
    LocaleEnum getCurrentLocale();

    /**
     * @return IP of the user of the current request, or null if none was sent
     */
    String getIp();
}
