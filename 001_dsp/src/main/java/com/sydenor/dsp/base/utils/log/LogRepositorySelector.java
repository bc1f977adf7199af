package com.sydenor.dsp.base.utils.log;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Hierarchy;
import org.apache.log4j.LogManager;
import org.apache.log4j.spi.LoggerRepository;
import org.apache.log4j.spi.RepositorySelector;
import org.apache.log4j.spi.RootCategory;

/**
 * Selector de repositorios de la biblioteca Log4j con el fin de asociar
 * configuraciones a cada uno de los cargadores de clase.
 */
public class LogRepositorySelector implements RepositorySelector {

    /**
     * Indica si ya se han hecho las configuraciones necesarias con
     * <code>LogManager</code> y otros.
     */
    private static boolean initialized = false;

    /** Log 'raíz' del cargador de clases general de la máquina virtual */
    private static Object rootLogger = LogManager.getRootLogger();

    /**
     * Mapeo de cargador de clases con su jerarquía de objetos de la biblioteca Log4j
     */
    private static Map hierarchies = new HashMap();

    /** Repositorio general del sistema */
    private static LoggerRepository defaultRepository;

    
    /**
     * Inicializa los elementos necesarios para realizar la selección de logs
     * para cada cargador de clases.
     * 
     * Introduce un elemento de repositorio para el cargador de clases del
     * contexto actual.
     */
    public static synchronized void initialize() {
        if (!initialized) {
            // The default repository is captured before the selector replaces it, so class loaders
            // without their own hierarchy still get it.
            defaultRepository = LogManager.getLoggerRepository();
            // The root logger is the guard, and log4j requires that same object on any later
            // change of selector. The flag keeps the selector from being installed twice.
            LogManager.setRepositorySelector(new LogRepositorySelector(),
                    rootLogger);
            initialized = true;
        }
        // Nueva jerarquía con el nivel del log raíz actual
        Hierarchy hierarchy = new Hierarchy(new RootCategory(LogManager
                .getRootLogger().getLevel()));
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        hierarchies.put(classLoader, hierarchy);
    }

    /**
     * Constructor privado para evitar referencias directas
     * (implementación singleton)
     */
    private LogRepositorySelector() {
        super();
    }


    public LoggerRepository getLoggerRepository() {
        // The hierarchy is picked by the thread's context class loader, so code running under
        // different loaders gets separate configurations.
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        LoggerRepository result = (LoggerRepository) hierarchies.get(classLoader);
        if (result == null) {
            return defaultRepository;
        }
        return result;
    }

}
