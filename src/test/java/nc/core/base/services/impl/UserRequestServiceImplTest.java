/*
 * Tests UserRequestServiceImpl against a MockHttpServletRequest placed in its request field by
 * reflection in an instance initializer, so each test gets a fresh request. Headers map to enum
 * constants by exact name. An absent header gives null, and a value that is not a constant name
 * throws IllegalArgumentException.
 */
package nc.core.base.services.impl;

import nc.core.systemutil.enums.FileFormatEnum;
import nc.core.systemutil.enums.LocaleEnum;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.util.ReflectionTestUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class UserRequestServiceImplTest {

    private final MockHttpServletRequest request = new MockHttpServletRequest();
    private final UserRequestServiceImpl service = new UserRequestServiceImpl();

    {
        ReflectionTestUtils.setField(service, "request", request);
    }

    @Test
    public void absentHeadersGiveNull() {
        assertNull(service.getCurrentLocale());
        assertNull(service.getIp());
        assertNull(service.getFileFormat());
    }

    @Test
    public void headersNameTheConstantsExactly() {
        request.addHeader("locale", "en");
        request.addHeader("file_format", "csv");
        assertEquals(LocaleEnum.en, service.getCurrentLocale());
        assertEquals(FileFormatEnum.csv, service.getFileFormat());
    }

    @Test(expected = IllegalArgumentException.class)
    public void anUnknownLocaleThrows() {
        // Matching is case-sensitive, so EN does not match en.
        request.addHeader("locale", "EN");
        service.getCurrentLocale();
    }
}
