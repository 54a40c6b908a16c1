/*
 * Builds the UniSync log4j hierarchy lazily. The first logger request configures the shared parent
 * with console and rolling-file appenders. Each requested name then gets a cached UniSyncLogger
 * wrapping a child logger, whose events rise to those appenders.
 */
package br.telnerio.commons.modulo.unisync.log;

import br.telnerio.commons.core.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

import unnamed.XorStringDecoderB;

/**
 * Cria os loggers da sincronizacao UniSync: um logger raiz com saida no console e num arquivo rotativo no diretorio da
 * aplicacao, e um logger filho por nome (classe) que o pede.
 */
public final class UniSyncLogManager {

    private static final Map<String, UniSyncLogger> LOGGERS = new ConcurrentHashMap<>();
    private static Logger raiz;

    private UniSyncLogManager() {
    }

    /**
     * Synchronized so that two first callers cannot both attach appenders, which would write every
     * line twice.
     */
    private static synchronized Logger getRaiz() {
        if (raiz == null) {
            raiz = Logger.getLogger(XorStringDecoderB.decode(""));
            raiz.setLevel(Level.DEBUG);
            // Turning additivity off keeps these events away from log4j's root appenders. The
            // children keep the default additivity, so their events still reach this logger's
            // appenders.
            raiz.setAdditivity(false);
            PatternLayout padrao = new PatternLayout(XorStringDecoderB.decode(""));
            raiz.addAppender(new ConsoleAppender(padrao));
            File arquivo = new File(Util.getDiretorioAplicacao(), XorStringDecoderB.decode(""));
            try {
                // Append mode keeps earlier content across restarts, and the setting below keeps
                // at most five rolled backups beside the current file.
                RollingFileAppender appender = new RollingFileAppender(padrao, arquivo.getAbsolutePath(), true);
                appender.setMaxFileSize(XorStringDecoderB.decode(""));
                appender.setMaxBackupIndex(5);
                raiz.addAppender(appender);
            } catch (IOException e) {
                raiz.error(e.getMessage(), e);
            }
        }
        return raiz;
    }

    public static UniSyncLogger logger(String nome) {
        // The dot makes log4j treat the new logger as a child of raiz. computeIfAbsent returns the
        // same wrapper each time the same name is asked for.
        return LOGGERS.computeIfAbsent(nome, n -> new UniSyncLogger(Logger.getLogger(getRaiz().getName() + '.' + n)));
    }
}
