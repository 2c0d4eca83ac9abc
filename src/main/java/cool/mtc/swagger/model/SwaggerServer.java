/*
 * One server entry, a url with its description, as listed under $.servers.
 */
package cool.mtc.swagger.model;

import lombok.Data;

@Data
public class SwaggerServer {

    private String url;
    private String description;

}
