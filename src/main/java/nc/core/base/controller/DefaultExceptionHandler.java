package nc.core.base.controller;

import javax.servlet.http.HttpServletRequest;

import nc.core.util.utils.ExceptionUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * For internal use ONLY for base library.
 * <p></p>
 * Defines utility allowing the user to consistently and systematically handle all occurred exceptions.
 */
@ControllerAdvice
public class DefaultExceptionHandler {

    protected Logger logger = LoggerFactory.getLogger(DefaultExceptionHandler.class);

    /**
     * Handles all exceptions that occurred at endpoints by delegating to {@code ExceptionUtils}.
     *
     * @param req       http request that caused the exception
     * @param exception occurred exception
     * @return converted exception to {@code ResponseEntity}
     */
    @ExceptionHandler(Exception.class)
    @ResponseBody
    public ResponseEntity<Exception> handleAllExceptions(HttpServletRequest req, Exception exception) {
        // Handles Exception, so any controller exception without a more specific handler ends up
        // here. The response is built entirely by ExceptionUtils.
        return ExceptionUtils.handleException(req, exception);
    }
}
