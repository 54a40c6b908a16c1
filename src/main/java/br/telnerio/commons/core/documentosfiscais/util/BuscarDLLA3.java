/*
 * Looks for the token library by trying each candidate directory against each candidate file name
 * and returning the first regular file found. The directories come from one environment variable
 * with two subfolders and from three fixed paths. Both lists are rebuilt on every call.
 */
package br.telnerio.commons.core.documentosfiscais.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Procura nesta máquina a biblioteca PKCS#11 do token/cartão do certificado A3: nas pastas de sistema e de programas,
 * pelos nomes das bibliotecas dos fabricantes mais comuns.
 */
public final class BuscarDLLA3 {

    private BuscarDLLA3() {
    }

    /** Caminho da primeira biblioteca encontrada, ou null. */
    public static String getDll() {
        // Directory order wins over name order: every name is tried in the first directory before
        // the search moves to the next one.
        for (File pasta : getPastas()) {
            for (String nome : getNomesBibliotecas()) {
                File biblioteca = new File(pasta, nome);
                // isFile rules out a directory that has the library's name.
                if (biblioteca.isFile()) {
                    return biblioteca.getAbsolutePath();
                }
            }
        }
        return null;
    }

    private static List<File> getPastas() {
        List<File> pastas = new ArrayList<>();
        String sistema = System.getenv(XorStringDecoderB.decode(""));
        // When the environment variable is unset, its two subfolders are skipped entirely.
        if (sistema != null) {
            pastas.add(new File(sistema, XorStringDecoderB.decode("")));
            pastas.add(new File(sistema, XorStringDecoderB.decode("")));
        }
        for (String pasta : new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}) {
            // Empty entries are skipped, so no directory is built from an empty path.
            if (!pasta.isEmpty()) {
                pastas.add(new File(pasta));
            }
        }
        return pastas;
    }

    private static String[] getNomesBibliotecas() {
        return new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("")};
    }
}
