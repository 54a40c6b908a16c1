/*
 * Thin wrapper that forwards debug, info and error calls to one log4j Logger; which levels are
 * written and where is decided by that logger's configuration.
 */
package br.telnerio.commons.modulo.unisync.log;

import org.apache.log4j.Logger;

/**
 * Log de uma parte da sincronizacao UniSync; todas escrevem no mesmo arquivo, cada uma com o seu nome.
 */
public class UniSyncLogger {

    private final Logger logger;

    /**
     * Package-private, so instances only come from UniSyncLogManager.
     */
    UniSyncLogger(Logger logger) {
        this.logger = logger;
    }

    public void debug(Object mensagem) {
        logger.debug(mensagem);
    }

    public void debug(Object mensagem, Throwable erro) {
        logger.debug(mensagem, erro);
    }

    public void info(Object mensagem) {
        logger.info(mensagem);
    }

    public void error(Object mensagem) {
        logger.error(mensagem);
    }

    public void error(Object mensagem, Throwable erro) {
        logger.error(mensagem, erro);
    }
}
