/*
 * Holds a docket's document info; RootDocketTest finds these under $.info, with licenseUrl as
 * license.url and termsOfServiceUrl as termsOfService.
 */
package cool.mtc.swagger.model;

import lombok.Data;
import org.springframework.boot.context.properties.NestedConfigurationProperty;

@Data
public class SwaggerApiInfo {

    private String title;
    private String description;
    private String version;
    private String license;
    private String licenseUrl;
    private String termsOfServiceUrl;

    /**
     * Starts as an empty contact rather than null.
     */
    @NestedConfigurationProperty
    private SwaggerContact contact = new SwaggerContact();

}
