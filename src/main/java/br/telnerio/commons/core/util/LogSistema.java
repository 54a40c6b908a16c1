/*
 * Process-wide log facade built around a single static Log that iniciaLogErro creates and every
 * escreve overload writes to. Until that call, messages always go to standard output so none are
 * lost; after it, the console and file flags decide where they go. gravarLogNoBanco writes to a
 * database table and falls back to the file.
 */
package br.telnerio.commons.core.util;

import br.telnerio.commons.core.sql.SqlNativo;

import unnamed.XorStringDecoderB;

/**
 * Log geral do sistema: escreve no arquivo aberto por {@link #iniciaLogErro(String)} e, quando pedido, no console.
 */
public final class LogSistema {

    private static Log log;

    private LogSistema() {
    }

    /**
     * Calling again replaces the log. The folder is fixed, and a null or empty name falls back to
     * a default name.
     */
    public static synchronized void iniciaLogErro(String nomeArquivo) {
        log = new Log(XorStringDecoderB.decode(""), nomeArquivo == null || nomeArquivo.isEmpty()
            ? XorStringDecoderB.decode("") : nomeArquivo);
    }

    public static Log getLog() {
        return log;
    }

    public static void escreve(String tipo, String mensagem) {
        escreve(tipo, mensagem, true, true);
    }

    public static void escreve(String tipo, String mensagem, boolean console) {
        escreve(tipo, mensagem, console, true);
    }

    public static void escreve(String tipo, String mensagem, boolean console, boolean arquivo) {
        // Console output is forced while no log exists, even when console is false.
        if (console || log == null) {
            System.out.println(tipo + ' ' + mensagem);
        }
        if (arquivo && log != null) {
            log.escreve(tipo, mensagem);
        }
    }

    public static void escreveErroFatal(Throwable erro) {
        escreveStackTrace(Log.ERROFATAL, erro);
    }

    public static void escreveStackTrace(String tipo, Throwable erro) {
        escreve(tipo, Util.getStackTrace(erro), true, true);
    }

    /** Grava a mensagem na tabela de log do banco; se não puder, no arquivo. */
    public static void gravarLogNoBanco(long millis, String tipo, String mensagem) {
        try {
            SqlNativo.executaComandoSql(XorStringDecoderB.decode(""),
                DataHoraFactory.long2LocalDateTime(millis), tipo, mensagem);
        } catch (RuntimeException e) {
            // Fallback path: the original message goes to the file only, then the database error
            // is written as a fatal entry, which also prints to the console.
            escreve(tipo, mensagem, false, true);
            escreveErroFatal(e);
        }
    }
}
