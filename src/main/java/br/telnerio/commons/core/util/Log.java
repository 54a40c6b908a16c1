/*
 * Appends timestamped lines to a text file. Each call to escreve opens the file in append mode as
 * UTF-8, writes one line made of the date-time, the type and the message separated by spaces, and
 * closes the file again, so no handle stays open between writes. The constants are the type labels
 * that callers pass in. If writing fails, the same text goes to standard error instead.
 */
package br.telnerio.commons.core.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.time.format.DateTimeFormatter;

import unnamed.XorStringDecoderB;

/**
 * Arquivo de log: cada linha traz a data e hora, o tipo da mensagem e o texto.
 */
public class Log {

    /**
     * Type labels passed as tipo, decoded once when the class loads.
     */
    public static final String INFO = XorStringDecoderB.decode("");
    public static final String ERRO = XorStringDecoderB.decode("");
    public static final String ERROFATAL = XorStringDecoderB.decode("");
    public static final String SQL = XorStringDecoderB.decode("");
    public static final String SQLERRO = XorStringDecoderB.decode("");
    public static final String ACAO = XorStringDecoderB.decode("");
    public static final String TEF = XorStringDecoderB.decode("");
    public static final String WIKI = XorStringDecoderB.decode("");
    public static final String WEBSERV = XorStringDecoderB.decode("");
    public static final String BALANCA = XorStringDecoderB.decode("");
    public static final String SERIAL = XorStringDecoderB.decode("");
    public static final String GESTAO_CUSTO_PRECO = XorStringDecoderB.decode("");

    /**
     * Day, month and year, then the time down to milliseconds, so entries from the same second can
     * still be ordered.
     */
    private static final DateTimeFormatter FORMATO = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss.SSS");

    private final File arquivo;

    public Log(String pasta, String nomeArquivo) {
        // A null or empty folder means the working directory; a missing folder is created along
        // with its parents.
        File diretorio = new File(pasta == null || pasta.isEmpty() ? "." : pasta);
        if (!diretorio.exists()) {
            diretorio.mkdirs();
        }
        this.arquivo = new File(diretorio, nomeArquivo);
    }

    public Log(String nomeArquivo) {
        // The path is used as given, relative to the working directory, and no folder is created.
        this.arquivo = new File(nomeArquivo);
    }

    public File getArquivo() {
        return arquivo;
    }

    /**
     * Synchronized so lines from threads sharing one Log don't interleave. Separate Log instances
     * pointing at the same file are not coordinated.
     */
    public synchronized void escreve(String tipo, String mensagem) {
        try (Writer w = new OutputStreamWriter(new FileOutputStream(arquivo, true), StandardCharsets.UTF_8);
             PrintWriter out = new PrintWriter(w)) {
            out.print(DataHoraFactory.getDataHora().format(FORMATO));
            out.print(' ');
            out.print(tipo);
            out.print(' ');
            out.println(mensagem);
        } catch (IOException e) {
            System.err.println(tipo + ' ' + mensagem);
        }
    }

    /**
     * The whole stack trace from Util.getStackTrace is written as one entry, which can span many
     * physical lines.
     */
    public void escreve(String tipo, Throwable erro) {
        escreve(tipo, Util.getStackTrace(erro));
    }
}
