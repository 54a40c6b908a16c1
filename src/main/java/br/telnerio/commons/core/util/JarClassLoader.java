/*
 * Loads jars at run time by stacking class loaders. Each call wraps the jar in a new
 * URLClassLoader whose parent is the loader built by the previous call, so classes from every jar
 * added so far stay visible. The new loader becomes the calling thread's context loader. The
 * static field always holds the newest loader, and synchronization keeps concurrent calls from
 * building sibling chains.
 */
package br.telnerio.commons.core.util;

import br.telnerio.commons.core.execoes.UnicoException;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import unnamed.XorStringDecoderB;

/**
 * Carrega em tempo de execução as bibliotecas opcionais (drivers de TEF, de importação) que não vêm no classpath.
 */
public final class JarClassLoader {

    private static URLClassLoader carregador;

    private JarClassLoader() {
    }

    /**
     * Acrescenta o jar às classes disponíveis, num class loader próprio (filho do anterior), que passa a ser o class
     * loader de contexto da thread.
     */
    public static synchronized void addJarToClassPatch(String caminhoJar) {
        final File jar = new File(caminhoJar);
        // A missing path and a directory both fail here, before any loader is created.
        if (!jar.isFile()) {
            throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + caminhoJar);
        }
        try {
            final URL url = jar.toURI().toURL();
            final ClassLoader pai = carregador != null ? carregador : JarClassLoader.class.getClassLoader();
            carregador = new URLClassLoader(new URL[] {url}, pai);
            Thread.currentThread().setContextClassLoader(carregador);
        } catch (java.net.MalformedURLException e) {
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
    }
}
