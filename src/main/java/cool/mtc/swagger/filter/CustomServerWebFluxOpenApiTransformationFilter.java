/*
 * Hands the constructor-injected springfox DocumentationCache to the WebFlux variant of the
 * inherited custom-server filter logic through its getter override.
 */
package cool.mtc.swagger.filter;

import springfox.documentation.spring.web.DocumentationCache;

public class CustomServerWebFluxOpenApiTransformationFilter extends AbstractCustomServerFilter {

    private final DocumentationCache documentationCache;

    public CustomServerWebFluxOpenApiTransformationFilter(DocumentationCache documentationCache) {
        this.documentationCache = documentationCache;
    }

    /**
     * The inherited filter code reads the cache only through this package-private hook.
     */
    @Override
    DocumentationCache getDocumentationCache() {
        return documentationCache;
    }

}
