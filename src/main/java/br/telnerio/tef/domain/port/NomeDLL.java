/*
 * Supplies a native library file name and derives what a loader needs from it and from JVM system
 * properties: the name without its last extension, whether the file is absent, whether the OS is
 * Linux, and the JVM's bitness.
 */
package br.telnerio.tef.domain.port;

import java.io.File;

public interface NomeDLL {
    String getNome();

    default String getNomeSemExtensao() {
        String nome = getNome();
        int dot = nome.lastIndexOf(".");
        if (dot > -1) {
            return nome.substring(0, dot);
        } else {
            return nome;
        }
    }

    default boolean issoNonEcziste() {
        return !new File(getNome()).exists();
    }

    default boolean isLinux() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("linux");
    }

    default int getArquiteturaSistema() {
        String numero = System.getProperty("sun.arch.data.model");
        if (numero != null && !numero.isEmpty()) {
            return Integer.parseInt(numero);
        }
        // Used when the property is missing or empty; a non-numeric value makes parseInt throw
        // NumberFormatException instead.
        return 32;
    }

    default boolean isArquiteturaSistema64() {
        return getArquiteturaSistema() == 64;
    }
}
