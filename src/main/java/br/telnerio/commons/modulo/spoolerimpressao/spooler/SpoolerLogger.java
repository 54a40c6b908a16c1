/*
 * Static front over one Log instance for the spooler, created when the class is first used and
 * writing under the application directory.
 */
package br.telnerio.commons.modulo.spoolerimpressao.spooler;

import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.Util;

import java.io.File;

import unnamed.XorStringDecoderB;

/**
 * Log do spooler de impressao, em pasta e arquivo proprios dentro do diretorio da aplicacao.
 */
public final class SpoolerLogger {

    private static final Log LOG = new Log(new File(Util.getAppDir(), XorStringDecoderB.decode("")).getPath(),
            XorStringDecoderB.decode(""));

    private SpoolerLogger() {
    }

    public static void info(String mensagem) {
        LOG.escreve(Log.INFO, mensagem);
    }

    public static void erro(String mensagem) {
        LOG.escreve(Log.ERRO, mensagem);
    }

    public static void erro(Throwable erro) {
        LOG.escreve(Log.ERRO, erro);
    }

    /**
     * Message and stack trace go into one entry, separated by the platform line separator;
     * erro(Throwable) instead passes the throwable to Log itself.
     */
    public static void erro(String mensagem, Throwable erro) {
        LOG.escreve(Log.ERRO, mensagem + System.lineSeparator() + Util.getStackTrace(erro));
    }
}
