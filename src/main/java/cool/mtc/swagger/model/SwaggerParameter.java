/*
 * A declared operation parameter; required is a primitive, so leaving it unset means false.
 */
package cool.mtc.swagger.model;

import lombok.Data;
import springfox.documentation.service.ParameterType;

@Data
public class SwaggerParameter {

    private String name;
    private ParameterType type;
    private String description;
    private boolean required;

}
