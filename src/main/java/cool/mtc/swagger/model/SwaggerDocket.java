/*
 * Per-docket Swagger settings bean: Lombok @Data generates its accessors, equals, hashCode and
 * toString.
 */
package cool.mtc.swagger.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import org.springframework.boot.context.properties.NestedConfigurationProperty;

@Data
public class SwaggerDocket {

    private boolean enabled = true;
    private String name;

    @NestedConfigurationProperty
    private SwaggerApiInfo api = new SwaggerApiInfo();

    /**
     * Empty string rather than null by default.
     */
    private String basePackage = "";
    /**
     * The list fields start empty, never null.
     */
    private List<String> pathPatterns = new ArrayList<>();
    private List<String> excludePathPatterns = new ArrayList<>();
    private List<SwaggerTag> tags = new ArrayList<>();
    private List<SwaggerServer> servers = new ArrayList<>();
    private List<SwaggerParameter> globalParameters = new ArrayList<>();

    /**
     * Unlike api, this has no default and stays null unless set.
     */
    @NestedConfigurationProperty
    private SwaggerSecurityScheme securityScheme;

}
