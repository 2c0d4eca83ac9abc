package cool.mtc.swagger;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;

/**
 * Docket bean post processor.
 *
 * Makes the documentationPluginRegistry bean depend on customDocket,
 * so that the Docket beans are registered before it is created.
 */
public class DocketBeanFactoryPostProcessor implements BeanFactoryPostProcessor {

    /**
     * Runs before any bean is instantiated, so the dependency added here is in place when
     * documentationPluginRegistry is created.
     */
    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
        // Assumes the factory is also a registry; any other implementation fails this cast with
        // ClassCastException.
        BeanDefinitionRegistry beanDefinitionRegistry = (BeanDefinitionRegistry) beanFactory;
        String pluginRegistryBeanName = "documentationPluginRegistry";
        if (beanDefinitionRegistry.containsBeanDefinition(pluginRegistryBeanName)) {
            BeanDefinition beanDefinition = beanDefinitionRegistry.getBeanDefinition(pluginRegistryBeanName);
            // This replaces any depends-on list the definition already had.
            beanDefinition.setDependsOn("customDocket");
        }
    }
}
