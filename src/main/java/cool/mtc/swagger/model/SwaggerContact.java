/*
 * A contact's name, url and email, as shown under $.info.contact.
 */
package cool.mtc.swagger.model;

import lombok.Data;

@Data
public class SwaggerContact {

    private String name;
    private String url;
    private String email;

}
