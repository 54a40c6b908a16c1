/*
 * A thin wrapper over java.awt.Desktop that fails with a checked exception wherever opening a file
 * is not possible.
 */
package br.telnerio.commons.core.periferico.impressoraNaoFiscal;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;

/**
 * Abre um arquivo no programa que o sistema operacional associa ao seu tipo (o PDF da impressão em arquivo).
 */
public final class DesktopApi {

    private DesktopApi() {
    }

    public static void open(File arquivo) throws IOException {
        // Headless sessions and platforms without OPEN support raise IOException wrapping
        // UnsupportedOperationException, so callers handle only one exception type.
        if (GraphicsEnvironment.isHeadless() || !Desktop.isDesktopSupported()
                || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            throw new IOException(new UnsupportedOperationException(Desktop.Action.OPEN.name()));
        }
        Desktop.getDesktop().open(arquivo);
    }
}
