/*
 * Reads per-request values from headers of the injected HttpServletRequest through HttpUtils,
 * converting enum-valued headers by constant name.
 */
package nc.core.base.services.impl;

import javax.servlet.http.HttpServletRequest;

import nc.core.systemutil.enums.FileFormatEnum;
import nc.core.systemutil.enums.LocaleEnum;
import nc.core.systemutil.utils.HttpUtils;
import nc.core.util.service.UserRequestService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserRequestServiceImpl implements UserRequestService {

    @Autowired
    private HttpServletRequest request;

    @Override
    public LocaleEnum getCurrentLocale() {
        String localeValue = HttpUtils.getHeaderValue(request, "locale");
        // A missing header gives null; a value that is not exactly the name of a LocaleEnum
        // constant makes valueOf throw IllegalArgumentException.
        return localeValue != null ? LocaleEnum.valueOf(localeValue) : null;
    }

    @Override
    public String getIp() {
        return HttpUtils.getHeaderValue(request, "ip");
    }

    public FileFormatEnum getFileFormat() {
        String fileFormatValue = HttpUtils.getHeaderValue(request, "file_format");
        // As with the locale, an absent header gives null and an unknown name throws
        // IllegalArgumentException.
        return fileFormatValue != null ? FileFormatEnum.valueOf(fileFormatValue) : null;
    }

}
