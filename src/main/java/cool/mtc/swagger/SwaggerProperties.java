package cool.mtc.swagger;

import cool.mtc.swagger.model.SwaggerDocket;
import cool.mtc.swagger.model.SwaggerGroup;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * The root docket's values, bound from mtc.swagger; with groups, they are the groups' defaults.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ConfigurationProperties(prefix = "mtc.swagger")
public class SwaggerProperties extends SwaggerDocket {

    private List<SwaggerGroup> groups = new ArrayList<>();

}
