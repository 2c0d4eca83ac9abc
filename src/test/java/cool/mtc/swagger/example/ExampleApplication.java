package cool.mtc.swagger.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * The example host app: it only adds the starter to its classpath and sets mtc.swagger.* in
 * application.yml. Start it with `mvn spring-boot:run`.
 */
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

}
