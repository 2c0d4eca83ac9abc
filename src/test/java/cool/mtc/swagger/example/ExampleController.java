/*
 * Plain endpoints whose paths the tests filter. /orders/internal tests exclusion and /health tests
 * a group without path patterns.
 */
package cool.mtc.swagger.example;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ExampleController {

    @GetMapping("/users")
    public String users() {
        return "users";
    }

    /**
     * Gives the documents the templated path /users/{id}, which the tests match by its key.
     */
    @GetMapping("/users/{id}")
    public String user(@PathVariable String id) {
        return "user " + id;
    }

    @GetMapping("/orders")
    public String orders() {
        return "orders";
    }

    @GetMapping("/orders/internal")
    public String internalOrders() {
        return "internal orders";
    }

    @GetMapping("/health")
    public String health() {
        return "up";
    }

}
