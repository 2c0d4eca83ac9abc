/*
 * The API-key and HTTP auth schemes a docket declares; both lists start empty rather than null.
 */
package cool.mtc.swagger.model;

import io.swagger.models.auth.In;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class SwaggerSecurityScheme {

    private List<ApiKey> apiKeys = new ArrayList<>();
    private List<HttpAuth> httpAuths = new ArrayList<>();

    @Data
    public static class ApiKey {
        private String name;
        /**
         * Where the key is sent, as io.swagger's In enum, such as HEADER.
         */
        private In in;
    }

    @Data
    public static class HttpAuth {
        private String name;
        private String description;
        /**
         * The HTTP auth scheme, such as bearer; bearerFormat, such as JWT, qualifies it.
         */
        private String scheme;
        private String bearerFormat;
    }

}
