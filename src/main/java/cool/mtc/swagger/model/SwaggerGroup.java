/*
 * A docket bound from each mtc.swagger.groups entry; it adds nothing to SwaggerDocket.
 */
package cool.mtc.swagger.model;

public class SwaggerGroup extends SwaggerDocket {
}
