/*
 * Runs each public operation inside a Hystrix command built from one shared setter, so the work
 * executes under Hystrix with a 10-second timeout. readContext reports what
 * AuthorizationHystrixRequestContext holds while inside the command, and page builds a PageRequest
 * from paging parameters and reports its offset, size and sort.
 */
package nc.example;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import com.netflix.hystrix.HystrixCommand;
import com.netflix.hystrix.HystrixCommandGroupKey;
import com.netflix.hystrix.HystrixCommandProperties;

import nc.core.base.utils.PageRequestUtils;
import nc.core.systemutil.context.AuthorizationHystrixRequestContext;

import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

/**
 * Example of a service built on the base service: runs its work in Hystrix commands.
 */
@Service
public class ExampleService {

    /**
     * Group key and 10000 ms execution timeout apply to every command that inHystrixCommand
     * creates.
     */
    private static final HystrixCommand.Setter SETTER = HystrixCommand.Setter.withGroupKey(HystrixCommandGroupKey.Factory.asKey("example"))
            .andCommandPropertiesDefaults(HystrixCommandProperties.Setter().withExecutionTimeoutInMilliseconds(10000));

    public Map<String, Object> readContext() {
        return inHystrixCommand(() -> {
            AuthorizationHystrixRequestContext.ContextData contextData = AuthorizationHystrixRequestContext.getInstance().get();
            Map<String, Object> answer = new LinkedHashMap<>();
            // The thread name shows which thread the command ran on.
            answer.put("thread", Thread.currentThread().getName());
            answer.put("locale", contextData.getLocale());
            answer.put("ip", contextData.getIp());
            answer.put("authorization", contextData.getAuthorization());
            return answer;
        });
    }

    public Map<String, Object> page(Integer page, Integer size, String orderBy) {
        return inHystrixCommand(() -> {
            PageRequest pageRequest = PageRequestUtils.newPageRequest(PageRequestUtils.newOrderedPageFilter(page, size, orderBy, "id", null));
            Map<String, Object> answer = new LinkedHashMap<>();
            // PageRequest's offset is its page number times its page size.
            answer.put("offset", pageRequest.getOffset());
            answer.put("pageSize", pageRequest.getPageSize());
            answer.put("sort", pageRequest.getSort().toString());
            return answer;
        });
    }

    /**
     * execute() blocks until the supplier returns; with no fallback defined, a thrown exception or
     * a timeout surfaces as a Hystrix runtime exception to the caller.
     */
    private static <T> T inHystrixCommand(Supplier<T> work) {
        return new HystrixCommand<T>(SETTER) {
            @Override
            protected T run() {
                return work.get();
            }
        }.execute();
    }
}
