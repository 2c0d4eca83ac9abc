/*
 * Turns the starter off with mtc.swagger.enabled=false and checks that springfox still serves a
 * document. That document shows springfox's default info instead of the configured one.
 */
package cool.mtc.swagger;

import cool.mtc.swagger.example.ExampleApplication;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * The only override, so application.yml still loads and its values would show if the switch
 * failed.
 */
@SpringBootTest(classes = ExampleApplication.class, properties = "mtc.swagger.enabled=false")
@AutoConfigureMockMvc
class SwitchOffTest {

    @Autowired
    private MockMvc mockMvc;

    @Test
    void switchedOffStarterLeavesSpringfoxDefault() throws Exception {
        // "Api Documentation" is springfox's default title; any configured title here means the
        // starter's docket is still active.
        mockMvc.perform(get("/v3/api-docs"))
                .andExpect(jsonPath("$.info.title").value("Api Documentation"));
    }

}
