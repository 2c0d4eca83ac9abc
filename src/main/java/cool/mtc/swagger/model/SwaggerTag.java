/*
 * A tag's name and description; order is a primitive int, so it defaults to 0.
 */
package cool.mtc.swagger.model;

import lombok.Data;

@Data
public class SwaggerTag {

    private String name;
    private String description;
    private int order;

}
