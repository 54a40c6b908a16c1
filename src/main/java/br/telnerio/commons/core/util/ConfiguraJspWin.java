/*
 * On non-Linux systems, adds the application directory to a path-list system property, joined with
 * the platform path separator, so native libraries placed there can be found.
 */
package br.telnerio.commons.core.util;

import java.io.File;

import unnamed.XorStringDecoderB;

/**
 * Prepara o acesso às portas seriais no Windows: a biblioteca nativa da porta serial fica no diretório da
 * aplicação, que entra no caminho das bibliotecas nativas.
 */
public final class ConfiguraJspWin {

    private ConfiguraJspWin() {
    }

    public static void configurar() {
        if (Util.isLinux()) {
            return;
        }
        String propriedade = XorStringDecoderB.decode("");
        String atual = System.getProperty(propriedade);
        String diretorio = Util.getDiretorioAplicacao();
        // This is a substring check, so a longer entry that merely contains the directory text is
        // enough to skip the append.
        if (atual == null || !atual.contains(diretorio)) {
            // When the property is null or empty, it becomes just the directory. Otherwise the
            // directory is appended after the separator, for example "a;b" becomes "a;b;dir" on
            // Windows.
            System.setProperty(propriedade, atual == null || atual.isEmpty() ? diretorio : atual + File.pathSeparator + diretorio);
        }
    }
}
