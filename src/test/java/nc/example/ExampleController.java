/*
 * Exposes GET endpoints under /example that report, as ordered maps, what the injected
 * base-service beans give for the current call. /token reads the authentication token and user
 * request service directly, while /context and /page hand their work to ExampleService, which runs
 * it in a Hystrix command.
 */
package nc.example;

import java.util.LinkedHashMap;
import java.util.Map;

import nc.core.base.services.impl.UserRequestServiceImpl;
import nc.core.util.configs.AuthenticationToken;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Example of a service built on the base service: shows what the base service gives a controller.
 */
@RestController
@RequestMapping("/example")
public class ExampleController {

    @Autowired
    private AuthenticationToken authenticationToken;

    @Autowired
    private UserRequestServiceImpl userRequestService;

    @Autowired
    private ExampleService exampleService;

    @GetMapping("/token")
    public Map<String, Object> token() {
        // LinkedHashMap keeps insertion order, so the keys appear in the response in the order
        // they are put below.
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("userUuid", authenticationToken.getUserUuid());
        answer.put("representativeUserUuid", authenticationToken.getRepresentativeUserUuid());
        answer.put("roleUuidList", authenticationToken.getRoleUuidList());
        answer.put("roleNameList", authenticationToken.getRoleNameList());
        answer.put("identityProviderEnum", authenticationToken.getIdentityProviderEnum());
        answer.put("authenticated", authenticationToken.isAuthenticated());
        answer.put("ip", authenticationToken.getIp());
        answer.put("authorizationHeader", authenticationToken.getAuthorizationHeader());
        answer.put("fileFormat", userRequestService.getFileFormat());
        return answer;
    }

    @GetMapping("/context")
    public Map<String, Object> context() {
        return exampleService.readContext();
    }

    /**
     * page and size are required query parameters, so a request missing either is rejected before
     * this method runs; orderBy may be left out and then reaches the service as null.
     */
    @GetMapping("/page")
    public Map<String, Object> page(@RequestParam Integer page, @RequestParam Integer size, @RequestParam(required = false) String orderBy) {
        return exampleService.page(page, size, orderBy);
    }

    /**
     * The path value comes back as the body unchanged, e.g. GET /example/echo/abc answers abc.
     */
    @GetMapping("/echo/{value}")
    public String echo(@PathVariable String value) {
        return value;
    }
}
