package nc.core.util.aspects;

import com.netflix.hystrix.exception.HystrixRuntimeException;

import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;

/**
 * Lets the callers of services see the exception that a Hystrix command threw, instead of Hystrix's wrapper.
 */
@Aspect
public class HystrixExceptionAspect {

    /**
     * Throws the cause of a {@code HystrixRuntimeException} thrown by a method of a service under package nc.
     *
     * @param exception exception thrown by the service
     * @throws Throwable the cause of the exception
     */
    @AfterThrowing(pointcut = "within(nc..*) && @within(org.springframework.stereotype.Service)", throwing = "exception")
    public void unwrapHystrixException(HystrixRuntimeException exception) throws Throwable {
        throw exception.getCause() != null ? exception.getCause() : exception;
    }
}
