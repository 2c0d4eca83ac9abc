/*
 * Starts the reactive example app with inline properties only: a root docket and four groups. Each
 * request picks a group by its query parameter. The assertions check which values a group takes
 * from itself and which from the root. They also check which endpoints each group's path patterns
 * keep.
 */
package cool.mtc.swagger;

import cool.mtc.swagger.example.ExampleApplication;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.reactive.server.WebTestClient;

import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasItem;

/**
 * Groups in the reactive example app, without its application.yml: the root sets no contact.
 */
@SpringBootTest(classes = ExampleApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {
                "spring.main.web-application-type=reactive",
                "spring.config.name=none",
                "mtc.swagger.api.title=Root API",
                "mtc.swagger.base-package=cool.mtc.swagger.example",
                "mtc.swagger.servers[0].url=https://root.example.com",
                "mtc.swagger.groups[0].name=users",
                "mtc.swagger.groups[0].api.title=Users API",
                "mtc.swagger.groups[0].path-patterns=/users/**",
                "mtc.swagger.groups[0].servers[0].url=https://users.example.com",
                "mtc.swagger.groups[1].name=orders",
                "mtc.swagger.groups[1].api.title=Orders API",
                "mtc.swagger.groups[1].api.contact.email=orders@example.com",
                "mtc.swagger.groups[1].path-patterns=/orders/**",
                "mtc.swagger.groups[2].name=inherited",
                "mtc.swagger.groups[3].name=off",
                "mtc.swagger.groups[3].enabled=false"
        })
class GroupDocketTest {

    // Bound to the server that RANDOM_PORT starts, so requests go through the real WebFlux stack.
    @Autowired
    private WebTestClient client;

    private WebTestClient.BodyContentSpec docs(String group) {
        // The group query parameter selects the docket; AbstractCustomServerFilter reads the same
        // parameter to pick that group's servers.
        return client.get().uri("/v3/api-docs?group=" + group).exchange().expectBody();
    }

    @Test
    void eachGroupIsItsOwnDocketWithRootDefaults() {
        // containsInAnyOrder needs exactly these three names. So the disabled group "off" must be
        // missing, and so must a separate root entry.
        client.get().uri("/swagger-resources").exchange().expectBody()
                .jsonPath("$[*].name").value(containsInAnyOrder("users", "orders", "inherited"));

        docs("users")
                .jsonPath("$.info.title").isEqualTo("Users API")
                .jsonPath("$.info.contact.email").doesNotExist()
                .jsonPath("$.servers[*].url").isEqualTo("https://users.example.com")
                .jsonPath("$.paths.keys()").value(containsInAnyOrder("/users", "/users/{id}"));
        // /orders/internal is kept here because spring.config.name=none skips application.yml, so
        // the exclusion in RootDocketTest does not apply.
        docs("orders")
                .jsonPath("$.info.title").isEqualTo("Orders API")
                .jsonPath("$.paths.keys()").value(containsInAnyOrder("/orders", "/orders/internal"));
        // inherited sets only a name, so its title and server come from the root. With no path
        // patterns it still lists /health; hasItem checks only that path.
        docs("inherited")
                .jsonPath("$.info.title").isEqualTo("Root API")
                .jsonPath("$.servers[*].url").isEqualTo("https://root.example.com")
                .jsonPath("$.paths.keys()").value(hasItem("/health"));
    }

    @Test
    void groupContactWithoutRootContact() {
        // Kept apart from the group test so a contact set on one group is checked when the root
        // has none to merge with.
        docs("orders").jsonPath("$.info.contact.email").isEqualTo("orders@example.com");
    }

}
