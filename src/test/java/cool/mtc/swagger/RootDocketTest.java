/*
 * Runs the example app as a servlet app through MockMvc, with its application.yml. It asserts that
 * every configured section appears in /v3/api-docs: info, contact, tags, path filtering, per-path
 * parameters, security requirements and security schemes.
 */
package cool.mtc.swagger;

import cool.mtc.swagger.example.ExampleApplication;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * The example app with its application.yml: one root docket from mtc.swagger.*.
 */
@SpringBootTest(classes = ExampleApplication.class)
@AutoConfigureMockMvc
class RootDocketTest {

    /**
     * Requests go to the mock servlet stack; no port is opened.
     */
    @Autowired
    private MockMvc mockMvc;

    /**
     * Exact values stand for application.yml, so a change there must be matched here.
     */
    @Test
    void rootDocketShowsConfiguredValues() throws Exception {
        // X-Tenant is a required header parameter and lang is an optional query parameter. That
        // covers both a ParameterType and both values of required. The security list on
        // /users/{id} is checked by position: X-Api-Key at index 0, then bearerAuth at index 1.
        // The schemes must also exist under components.securitySchemes, with the API key in the
        // header and bearer with JWT format.
        mockMvc.perform(get("/v3/api-docs"))
                .andExpect(jsonPath("$.info.title").value("Example API"))
                .andExpect(jsonPath("$.info.description").value("What the example app serves"))
                .andExpect(jsonPath("$.info.version").value("1.2.3"))
                .andExpect(jsonPath("$.info.license.name").value("Apache 2.0"))
                .andExpect(jsonPath("$.info.license.url").value("https://www.apache.org/licenses/LICENSE-2.0"))
                .andExpect(jsonPath("$.info.termsOfService").value("https://example.com/terms"))
                .andExpect(jsonPath("$.info.contact.name").value("Example Team"))
                .andExpect(jsonPath("$.info.contact.url").value("https://example.com"))
                .andExpect(jsonPath("$.info.contact.email").value("team@example.com"))
                .andExpect(jsonPath("$.tags[?(@.name == 'users')].description").value("User operations"))
                // path-patterns keep /users/** and /orders/**; /orders/internal is excluded
                .andExpect(jsonPath("$.paths.keys()", containsInAnyOrder("/users", "/users/{id}", "/orders")))
                .andExpect(jsonPath("$.paths['/users'].get.parameters[?(@.name == 'X-Tenant')].in").value("header"))
                .andExpect(jsonPath("$.paths['/users'].get.parameters[?(@.name == 'X-Tenant')].required").value(true))
                .andExpect(jsonPath("$.paths['/orders'].get.parameters[?(@.name == 'lang')].in").value("query"))
                .andExpect(jsonPath("$.paths['/orders'].get.parameters[?(@.name == 'lang')].required").value(false))
                .andExpect(jsonPath("$.paths['/users/{id}'].get.security[0].X-Api-Key").exists())
                .andExpect(jsonPath("$.paths['/users/{id}'].get.security[1].bearerAuth").exists())
                .andExpect(jsonPath("$.components.securitySchemes.X-Api-Key.in").value("header"))
                .andExpect(jsonPath("$.components.securitySchemes.bearerAuth.scheme").value("bearer"))
                .andExpect(jsonPath("$.components.securitySchemes.bearerAuth.bearerFormat").value("JWT"));
    }

}
