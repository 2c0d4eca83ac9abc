package cool.mtc.swagger.filter;

import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.servers.Server;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.http.server.reactive.ServerHttpRequest;

import springfox.documentation.oas.web.OpenApiTransformationContext;
import springfox.documentation.oas.web.WebFluxOpenApiTransformationFilter;
import springfox.documentation.service.Documentation;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.DocumentationCache;
import springfox.documentation.spring.web.plugins.Docket;

/**
 * Puts the requested group's configured servers into the served OpenAPI document. springfox keeps
 * a docket's servers only in its resource listing, so the mapped document has none of its own.
 */
public abstract class AbstractCustomServerFilter implements WebFluxOpenApiTransformationFilter {

    abstract DocumentationCache getDocumentationCache();

    @Override
    public OpenAPI transform(OpenApiTransformationContext<ServerHttpRequest> context) {
        OpenAPI openApi = context.getSpecification();
        String group = context.request()
                .map(request -> request.getQueryParams().getFirst("group"))
                .orElse(Docket.DEFAULT_GROUP_NAME);
        Documentation documentation = getDocumentationCache().documentationByGroup(group);
        if (null == documentation) {
            return openApi;
        }

        List<Server> servers = documentation.getResourceListing().getServers().stream()
                .map(server -> new Server().url(server.getUrl()).description(server.getDescription()))
                .collect(Collectors.toList());
        if (!servers.isEmpty()) {
            openApi.setServers(servers);
        }
        return openApi;
    }

    /**
     * springfox's WebFlux controller looks its filters up under SWAGGER_2, not OAS_30.
     */
    @Override
    public boolean supports(DocumentationType delimiter) {
        return DocumentationType.SWAGGER_2.equals(delimiter) || DocumentationType.OAS_30.equals(delimiter);
    }

}
