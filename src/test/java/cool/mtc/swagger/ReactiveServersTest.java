/*
 * Runs the example app with its application.yml as a reactive server. It checks that the root
 * docket's configured servers reach /v3/api-docs in their configured order. On WebFlux that order
 * comes through AbstractCustomServerFilter, which copies each server as it streams them.
 */
package cool.mtc.swagger;

import cool.mtc.swagger.example.ExampleApplication;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.reactive.server.WebTestClient;

/**
 * Forcing reactive makes the WebFlux transformation filter handle the document.
 */
@SpringBootTest(classes = ExampleApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "spring.main.web-application-type=reactive")
class ReactiveServersTest {

    @Autowired
    private WebTestClient client;

    @Test
    void rootServersShowInOrder() {
        // Index 0 and index 1 together show that the configured order is kept, not only
        // membership.
        client.get().uri("/v3/api-docs").exchange().expectBody()
                .jsonPath("$.servers[0].url").isEqualTo("https://api.example.com")
                .jsonPath("$.servers[0].description").isEqualTo("Production")
                .jsonPath("$.servers[1].url").isEqualTo("http://localhost:8080");
    }

}
