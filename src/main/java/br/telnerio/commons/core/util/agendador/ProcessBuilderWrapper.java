/*
 * Runs an external command to completion and captures its exit code and both output streams as
 * text. The constructor sets up the ProcessBuilder with a working directory and one optional
 * environment variable, then starts the process. A helper thread drains standard error while the
 * calling thread drains standard output. The constructor then waits for the exit, joins the
 * helper, and decodes both buffers with the platform charset. All of this happens in the
 * constructor, so the call blocks until the program ends and the getters only return stored
 * values.
 */
package br.telnerio.commons.core.util.agendador;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Executa um programa externo (pg_dump, pg_restore ...) no diretório informado e espera o fim: guarda o código de
 * saída e o que o programa escreveu na saída padrão (infos) e na de erros (errors).
 */
public class ProcessBuilderWrapper {

    private final int status;
    private final String infos;
    private final String errors;

    /**
     * @param diretorio diretório de trabalho do programa; vazio (no Linux, o programa está no PATH): o diretório atual
     * @param comando o programa e seus argumentos
     * @param variavelAmbiente variável de ambiente no formato NOME=VALOR (a senha do banco), ou null
     */
    public ProcessBuilderWrapper(File diretorio, List<String> comando, String variavelAmbiente) throws IOException, InterruptedException {
        final ProcessBuilder builder = new ProcessBuilder(comando);
        // A File with an empty path is treated like null, so the child inherits the current
        // working directory.
        if (diretorio != null && !diretorio.getPath().isEmpty()) {
            builder.directory(diretorio);
        }
        if (variavelAmbiente != null) {
            // The text is split at the first '=': "NOME=a=b" sets NOME to "a=b". Text with no '=',
            // or starting with '=' (separador -1 or 0), adds nothing.
            final int separador = variavelAmbiente.indexOf('=');
            if (separador > 0) {
                builder.environment().put(variavelAmbiente.substring(0, separador), variavelAmbiente.substring(separador + 1));
            }
        }
        final Process processo = builder.start();
        final ByteArrayOutputStream saida = new ByteArrayOutputStream();
        final ByteArrayOutputStream erros = new ByteArrayOutputStream();
        // Standard error is read at the same time as standard output, so neither pipe can fill up
        // and stall the child while the other is drained.
        final Thread leitorErros = new Thread(() -> copiar(processo.getErrorStream(), erros));
        leitorErros.start();
        copiar(processo.getInputStream(), saida);
        // This is reached only after standard output hits end of stream; waitFor then returns the
        // exit code.
        this.status = processo.waitFor();
        // Joining before decoding guarantees the error buffer is complete.
        leitorErros.join();
        this.infos = saida.toString(Charset.defaultCharset().name());
        this.errors = erros.toString(Charset.defaultCharset().name());
    }

    /**
     * Copies in 8 KB chunks until end of stream; an IOException stops the copy but keeps the bytes
     * already written.
     */
    private static void copiar(InputStream entrada, ByteArrayOutputStream destino) {
        final byte[] buffer = new byte[8192];
        try {
            int lidos;
            while ((lidos = entrada.read(buffer)) != -1) {
                destino.write(buffer, 0, lidos);
            }
        } catch (IOException e) {
            // o processo terminou; o que foi lido fica guardado
        }
    }

    public int getStatus() {
        return status;
    }

    public String getInfos() {
        return infos;
    }

    public String getErrors() {
        return errors;
    }
}
