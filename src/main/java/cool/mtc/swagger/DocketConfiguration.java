/*
 * Builds springfox OpenAPI 3.0 Docket objects from the bound SwaggerProperties and registers each
 * one as a singleton in the bean factory. With no groups configured, a single Docket comes from
 * the root properties. Otherwise each group first takes unset values from the root
 * (handleGroupData) and then yields its own Docket. loadSwaggerDocketConfig is the shared builder
 * that turns API info, global parameters, path patterns, security schemes, tags and servers into
 * springfox types. The static post-processor bean makes documentationPluginRegistry depend on
 * customDocket, so these singletons exist before that registry is created.
 */
package cool.mtc.swagger;

import cool.mtc.swagger.filter.CustomServerWebFluxOpenApiTransformationFilter;
import cool.mtc.swagger.model.SwaggerApiInfo;
import cool.mtc.swagger.model.SwaggerContact;
import cool.mtc.swagger.model.SwaggerDocket;
import cool.mtc.swagger.model.SwaggerGroup;
import cool.mtc.swagger.model.SwaggerParameter;
import cool.mtc.swagger.model.SwaggerSecurityScheme;
import cool.mtc.swagger.model.SwaggerServer;
import cool.mtc.swagger.model.SwaggerTag;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.builders.HttpAuthenticationBuilder;
import springfox.documentation.builders.PathSelectors;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.builders.RequestParameterBuilder;
import springfox.documentation.builders.ServerBuilder;
import springfox.documentation.service.ApiDescription;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.service.ApiKey;
import springfox.documentation.service.AuthorizationScope;
import springfox.documentation.service.Contact;
import springfox.documentation.service.HttpAuthenticationScheme;
import springfox.documentation.service.RequestParameter;
import springfox.documentation.service.SecurityReference;
import springfox.documentation.service.SecurityScheme;
import springfox.documentation.service.Server;
import springfox.documentation.service.Tag;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spi.service.contexts.SecurityContext;
import springfox.documentation.spring.web.DocumentationCache;
import springfox.documentation.spring.web.plugins.Docket;

/**
 * Support single or multi-module configuration and build Docket bean
 */
@Configuration
@ConditionalOnProperty(value = "mtc.swagger.enabled", havingValue = "true", matchIfMissing = true)
@EnableConfigurationProperties(SwaggerProperties.class)
public class DocketConfiguration {

    /**
     * Cast to DefaultListableBeanFactory in customDocket, so registration needs that
     * implementation; any other factory type fails with a ClassCastException.
     */
    private final BeanFactory beanFactory;
    private final SwaggerProperties swaggerProperties;

    /**
     * Combined with a hash of the group name to form each registered Docket's bean name.
     */
    private static final String DOCKET_BEAN_PREFIX = "swagger-spring-boot-starter-docket-";

    /**
     * Runs only for its side effect of registering Docket singletons.
     * DocketBeanFactoryPostProcessor refers to it by the literal name "customDocket", so renaming
     * this method breaks that dependency.
     */
    @Bean
    public void customDocket() {

        List<Docket> docketList = new ArrayList<>();
        // Groups take precedence: the root properties produce their own Docket only when the group
        // list is empty, and otherwise serve only as defaults for each group.
        if (swaggerProperties.getGroups().isEmpty()) {
            docketList.add(loadSwaggerRootConfig(swaggerProperties));
        } else {
            docketList.addAll(loadSwaggerGroupConfig(swaggerProperties));
        }

        DefaultListableBeanFactory defaultListableBeanFactory = (DefaultListableBeanFactory) beanFactory;

        for (Docket docket : docketList) {
            //When registering a bean, make sure that the bean name is unique
            String beanName = DOCKET_BEAN_PREFIX + ObjectUtils.nullSafeHashCode(
                    docket.getGroupName().toCharArray());
            // Two groups with the same name give the same bean name, and registerSingleton throws
            // IllegalStateException when a name is already bound.
            defaultListableBeanFactory.registerSingleton(beanName, docket);
        }

    }

    /**
     * Declared static so Spring can create the post-processor without first building this
     * configuration, since BeanFactoryPostProcessors run before ordinary beans are instantiated.
     */
    @Bean
    public static DocketBeanFactoryPostProcessor docketBeanFactoryPostProcessor() {
        return new DocketBeanFactoryPostProcessor();
    }

    /**
     * Only created in a reactive web application, where it receives springfox's
     * DocumentationCache.
     */
    @Bean
    @ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.REACTIVE)
    public CustomServerWebFluxOpenApiTransformationFilter customServerWebFluxOpenApiTransformationFilter(
            DocumentationCache documentationCache) {
        return new CustomServerWebFluxOpenApiTransformationFilter(documentationCache);
    }

    /**
     * The root properties are themselves a SwaggerDocket, so they go through the same builder as a
     * group.
     */
    private Docket loadSwaggerRootConfig(SwaggerProperties swaggerProperties) {
        return loadSwaggerDocketConfig(swaggerProperties);
    }

    private List<Docket> loadSwaggerGroupConfig(SwaggerProperties swaggerProperties) {
        List<Docket> docketList = new ArrayList<>();
        // Each group is changed in place by handleGroupData before its Docket is built, so the
        // defaults must be filled in first.
        for (SwaggerGroup group : swaggerProperties.getGroups()) {
            // Init group config data
            handleGroupData(swaggerProperties, group);
            docketList.add(loadSwaggerDocketConfig(group));
        }

        return docketList;
    }

    private Docket loadSwaggerDocketConfig(SwaggerDocket swaggerDocket) {
        // select() opens the selector builder and build() returns the configured Docket. Security
        // schemes, contexts, tags and servers are then set on that Docket.
        Docket docket = new Docket(DocumentationType.OAS_30)
                .enable(swaggerDocket.isEnabled())
                .groupName(swaggerDocket.getName())
                .apiInfo(handleApiInfo(swaggerDocket.getApi()))
                .globalRequestParameters(handleGlobalParameter(swaggerDocket.getGlobalParameters()))
                .apiDescriptionOrdering(apiDescriptionOrdering())
                .select()
                .apis(RequestHandlerSelectors.basePackage(swaggerDocket.getBasePackage()))
                .paths(handlePaths(swaggerDocket.getPathPatterns(), swaggerDocket.getExcludePathPatterns()))
                .build();

        // The same scheme list feeds the security contexts below, giving one context per scheme.
        List<SecurityScheme> securitySchemeList = handleSecurityScheme(swaggerDocket.getSecurityScheme());
        docket.securitySchemes(securitySchemeList);
        // handle security context
        docket.securityContexts(handleSecurityContext(securitySchemeList));
        // handle tag
        Tag[] tags = handleTag(swaggerDocket.getTags());
        // docket.tags takes a first tag plus varargs, so the array is split. With 3 tags this
        // passes tags[0] and copyOfRange(tags, 1, 3), the other two. An empty array skips the
        // call.
        if (tags.length > 0) {
            docket.tags(tags[0], Arrays.copyOfRange(tags, 1, tags.length));
        }
        // handle server
        Server[] servers = handleServer(swaggerDocket.getServers());
        // Split the same way as the tags; with no servers nothing is set.
        if (servers.length > 0) {
            docket.servers(servers[0], Arrays.copyOfRange(servers, 1, servers.length));
        }

        return docket;
    }

    public Comparator<ApiDescription> apiDescriptionOrdering() {
        // Orders API descriptions by their description text in descending order, so "b" sorts
        // before "a".
        return Comparator.comparing(ApiDescription::getDescription).reversed();
    }

    /**
     * Fills any value the group leaves unset with the root value, so an explicit group setting
     * always wins.
     */
    private void handleGroupData(SwaggerProperties swaggerProperties, SwaggerGroup group) {
        SwaggerApiInfo swaggerApiInfo = swaggerProperties.getApi();
        SwaggerContact swaggerContact = swaggerApiInfo.getContact();

        SwaggerApiInfo groupApiInfo = group.getApi();

        if (null == groupApiInfo) {
            // With no group API info, the group shares the root's SwaggerApiInfo object itself.
            group.setApi(swaggerApiInfo);
        } else {
            // load group api info
            Field[] apiFields = groupApiInfo.getClass().getDeclaredFields();
            for (Field field : apiFields) {
                // The contact is skipped here because it is merged field by field below instead of
                // being copied whole.
                if (!field.getType().equals(SwaggerContact.class)) {
                    copyData(field, groupApiInfo, swaggerApiInfo);
                }
            }
            // load group contact
            SwaggerContact groupContact = groupApiInfo.getContact();
            if (null == groupContact) {
                // A group with no contact takes the root contact object as is.
                groupApiInfo.setContact(swaggerContact);
            } else {
                Field[] contactFields = groupContact.getClass().getDeclaredFields();
                for (Field contactField : contactFields) {
                    copyData(contactField, groupContact, swaggerContact);
                }
            }
        }

        // A null or blank base package inherits the root base package.
        if (!StringUtils.hasText(group.getBasePackage())) {
            group.setBasePackage(swaggerProperties.getBasePackage());
        }
        // An empty group list counts as unset and is replaced by the root's list; the same rule
        // applies to the lists below.
        if (group.getPathPatterns().isEmpty()) {
            group.setPathPatterns(swaggerProperties.getPathPatterns());
        }
        if (group.getExcludePathPatterns().isEmpty()) {
            group.setExcludePathPatterns(swaggerProperties.getExcludePathPatterns());
        }
        if (group.getGlobalParameters().isEmpty()) {
            group.setGlobalParameters(swaggerProperties.getGlobalParameters());
        }
        if (group.getTags().isEmpty()) {
            group.setTags(swaggerProperties.getTags());
        }
        if (group.getServers().isEmpty()) {
            group.setServers(swaggerProperties.getServers());
        }

        // The security scheme is inherited only when the group has none and the root has one.
        if (null == group.getSecurityScheme() && null != swaggerProperties.getSecurityScheme()) {
            group.setSecurityScheme(swaggerProperties.getSecurityScheme());
        }
    }

    /**
     * Copies a field from source to target only when the target's value is null. For example, a
     * group title "Orders" is kept, while a null group version takes the root's "1.0".
     * setAccessible lets it read and write non-public fields.
     */
    private void copyData(Field field, Object target, Object source) {
        field.setAccessible(true);
        try {
            if (null == field.get(target)) {
                field.set(target, field.get(source));
            }
        } catch (IllegalAccessException ignored) {
        }
    }

    /**
     * With no API info, springfox's ApiInfo.DEFAULT is used.
     */
    private ApiInfo handleApiInfo(SwaggerApiInfo swaggerApiInfo) {
        if (null == swaggerApiInfo) {
            return ApiInfo.DEFAULT;
        } else {
            return new ApiInfoBuilder()
                    .title(swaggerApiInfo.getTitle())
                    .description(swaggerApiInfo.getDescription())
                    .version(swaggerApiInfo.getVersion())
                    .license(swaggerApiInfo.getLicense())
                    .licenseUrl(swaggerApiInfo.getLicenseUrl())
                    .termsOfServiceUrl(swaggerApiInfo.getTermsOfServiceUrl())
                    .contact(handleContact(swaggerApiInfo.getContact()))
                    .build();
        }
    }

    private Contact handleContact(SwaggerContact swaggerContact) {
        // With no contact, springfox's ApiInfo.DEFAULT_CONTACT is used.
        return null == swaggerContact ? ApiInfo.DEFAULT_CONTACT :
                new Contact(swaggerContact.getName(), swaggerContact.getUrl(), swaggerContact.getEmail());
    }

    /**
     * Each SwaggerParameter becomes a RequestParameter, with its type giving the parameter
     * location; an empty input yields an empty list.
     */
    private List<RequestParameter> handleGlobalParameter(List<SwaggerParameter> globalParameters) {
        if (globalParameters.isEmpty()) {
            return new ArrayList<>();
        }

        List<RequestParameter> parameterList = new ArrayList<>();

        for (SwaggerParameter parameter : globalParameters) {
            RequestParameter requestParameter = new RequestParameterBuilder()
                    .name(parameter.getName())
                    .in(parameter.getType())
                    .description(parameter.getDescription())
                    .required(parameter.isRequired())
                    .build();

            parameterList.add(requestParameter);
        }

        return parameterList;
    }

    /**
     * Tags keep list order and carry name, description and order.
     */
    private Tag[] handleTag(List<SwaggerTag> swaggerTags) {
        if (swaggerTags.isEmpty()) {
            return new Tag[0];
        }

        Tag[] tags = new Tag[swaggerTags.size()];

        for (int i = 0; i < swaggerTags.size(); i++) {
            SwaggerTag swaggerTag = swaggerTags.get(i);
            tags[i] = new Tag(swaggerTag.getName(), swaggerTag.getDescription(), swaggerTag.getOrder());
        }

        return tags;
    }

    /**
     * Each server carries only its URL and description.
     */
    private Server[] handleServer(List<SwaggerServer> swaggerServers) {
        if (swaggerServers.isEmpty()) {
            return new Server[0];
        }

        Server[] servers = new Server[swaggerServers.size()];
        for (int i = 0; i < swaggerServers.size(); i++) {
            SwaggerServer swaggerServer = swaggerServers.get(i);
            Server server = new ServerBuilder()
                    .url(swaggerServer.getUrl())
                    .description(swaggerServer.getDescription())
                    .build();
            servers[i] = server;
        }

        return servers;
    }

    private Predicate<String> handlePaths(List<String> pathPatterns, List<String> excludePathPatterns) {
        // include path
        Predicate<String> includePathPredicate = pathPatterns.isEmpty() ? PathSelectors.any() : PathSelectors.none();
        for (String pathPattern : pathPatterns) {
            includePathPredicate = includePathPredicate.or(PathSelectors.ant(pathPattern));
        }

        // exclude path
        Predicate<String> excludePathPredicate = PathSelectors.none();
        for (String excludePathPattern : excludePathPatterns) {
            excludePathPredicate = excludePathPredicate.or(PathSelectors.ant(excludePathPattern));
        }

        return includePathPredicate.and(excludePathPredicate.negate());
    }

    /**
     * A null scheme yields an empty list, so the Docket gets no security schemes or contexts.
     */
    private List<SecurityScheme> handleSecurityScheme(SwaggerSecurityScheme securityScheme) {
        if (null == securityScheme) {
            return new ArrayList<>();
        }

        List<SecurityScheme> schemeList = new ArrayList<>();

        // handle api key
        securityScheme.getApiKeys()
                .forEach(item -> schemeList.add(new ApiKey(item.getName(), item.getName(), item.getIn().toValue())));

        // handle http auth
        securityScheme.getHttpAuths().forEach(item -> {
            // HTTP auth schemes follow the API keys in the list.
            HttpAuthenticationScheme scheme = new HttpAuthenticationBuilder()
                    .name(item.getName())
                    .description(item.getDescription())
                    .scheme(item.getScheme())
                    .bearerFormat(item.getBearerFormat())
                    .build();
            schemeList.add(scheme);
        });

        return schemeList;
    }

    /**
     * Builds one security context per scheme, each referring to the scheme by name with no
     * authorization scopes.
     */
    private List<SecurityContext> handleSecurityContext(List<SecurityScheme> securitySchemes) {
        List<SecurityContext> securityContextList = new ArrayList<>();

        securitySchemes.forEach(item -> {
            SecurityReference reference = SecurityReference.builder()
                    .reference(item.getName())
                    .scopes(new AuthorizationScope[0])
                    .build();

            SecurityContext context = SecurityContext.builder()
                    .securityReferences(Collections.singletonList(reference))
                    .build();

            securityContextList.add(context);
        });

        return securityContextList;
    }

    @Autowired
    public DocketConfiguration(BeanFactory beanFactory, SwaggerProperties swaggerProperties) {
        this.beanFactory = beanFactory;
        this.swaggerProperties = swaggerProperties;
    }
}
