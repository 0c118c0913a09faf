package nc.core.util.utils;

import javax.servlet.http.HttpServletRequest;

import nc.core.systemutil.utils.MarkerUtils;
import nc.core.util.exceptions.GeneralException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * Turns exceptions into responses.
 */
public final class ExceptionUtils {

    private static final Logger logger = LoggerFactory.getLogger(ExceptionUtils.class);

    private ExceptionUtils() {
    }

    /**
     * Logs the exception with the request that caused it, and answers it: 400 for a {@code GeneralException}, 500 for any other.
     *
     * @param request   request that caused the exception
     * @param exception the exception
     * @return response whose body is the {@code GeneralException}, or a plain exception with the message of any other
     */
    public static ResponseEntity<Exception> handleException(HttpServletRequest request, Exception exception) {
        logger.error(MarkerUtils.ncMarker(), "Exception on {} {}", request.getMethod(), request.getRequestURI(), exception);
        HttpStatus status = exception instanceof GeneralException ? HttpStatus.BAD_REQUEST : HttpStatus.INTERNAL_SERVER_ERROR;
        // Other exceptions may hold objects that JSON cannot write, such as the handler method of a
        // failed argument conversion, so they are answered as a plain exception with their message.
        return new ResponseEntity<>(exception instanceof GeneralException ? exception : new Exception(exception.getMessage()), status);
    }
}
