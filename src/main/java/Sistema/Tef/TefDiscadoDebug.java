/*
 * Plays the file-exchange side of a dial-up TEF manager for testing. A background thread polls for
 * the request file. For each request it deletes the request, writes a status file that echoes two
 * fields, and half a second later writes an approved response. Requests and replies share one line
 * format, read by le and written by grava, so field keys are copied verbatim between them.
 */
package Sistema.Tef;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Gerenciador de TEF discado simulado, para o PDV em depuração: lê cada solicitação que o PDV grava,
 * devolve o arquivo de status e responde aprovando a transação, com NSU, autorização e comprovante,
 * como faria o gerenciador padrão.
 */
public class TefDiscadoDebug {

    /**
     * Static, so there is one polling thread per JVM for every instance; clearing the flag ends
     * the loop.
     */
    private static final AtomicBoolean ATIVO = new AtomicBoolean();
    /**
     * Three characters long, which is why le takes the value from index 10, after a 7-character
     * key.
     */
    private static final String SEPARADOR = " = ";

    // Inicia o atendimento das solicitações em segundo plano, uma única vez
    public void responde() {
        // compareAndSet lets only the first caller start the thread. After an I/O error resets the
        // flag, a later call can start a new one.
        if (!ATIVO.compareAndSet(false, true)) {
            return;
        }
        Thread atendente = new Thread(this::atende, getClass().getSimpleName());
        // Daemon, so the polling thread does not keep the JVM running.
        atendente.setDaemon(true);
        atendente.start();
    }

    private void atende() {
        File solicitacao = new File(decodeXorString(""));
        File status = new File(decodeXorString(""));
        File resposta = new File(decodeXorString(""));
        while (ATIVO.get()) {
            if (solicitacao.isFile()) {
                try {
                    // The request is read and then deleted before the answer, so the next poll
                    // does not answer it again.
                    Map<String, String> campos = le(solicitacao);
                    Util.excluirArquivo(solicitacao);
                    // Defaults to "0" when the field is missing; this value feeds the NSU and the
                    // authorization.
                    String id = campos.getOrDefault(decode(""), "0");
                    Map<String, String> retorno = new LinkedHashMap<>();
                    retorno.put(decode(""), campos.getOrDefault(decode(""), ""));
                    retorno.put(decode(""), id);
                    grava(status, retorno);
                    // Status first, response half a second later, so the PDV sees the
                    // acknowledgement before the result.
                    Util.espera(500);
                    grava(resposta, respostaAprovada(campos, id));
                } catch (IOException e) {
                    // Any read or write failure stops the thread for good.
                    ATIVO.set(false);
                }
            }
            // Polls every 500 ms whether or not a request was found.
            Util.espera(500);
        }
    }

    // Resposta de transação aprovada: NSU e autorização a partir da identificação, e um comprovante de teste
    private Map<String, String> respostaAprovada(Map<String, String> solicitacao, String id) {
        LocalDateTime agora = DataHoraFactory.getDataHora();
        String[] comprovante = {decodeXorString(""), decodeXorString(""), IIiIiiiIIIII("") + id,
                IIiIiiiIIIII("") + solicitacao.getOrDefault(decode(""), "0"), decodeXorString("")};
        Map<String, String> retorno = new LinkedHashMap<>();
        retorno.put(decode(""), solicitacao.getOrDefault(decode(""), ""));
        retorno.put(decode(""), id);
        retorno.put(decode(""), solicitacao.getOrDefault(decode(""), "0"));
        retorno.put(decode(""), "0");
        retorno.put(decode(""), decodeXorString(""));
        retorno.put(decode(""), id);
        // Example: id 42 gives NSU "42" and authorization "000042".
        retorno.put(decode(""), Util.zeroEsquerda(id, 6));
        retorno.put(decode(""), Util.formataDataHora(agora, decodeXorString("")));
        retorno.put(decode(""), Util.formataDataHora(agora, decodeXorString("")));
        // The line count equals the array size, 5. Each line's key gets a three-digit suffix, 001
        // to 005.
        retorno.put(decode(""), Integer.toString(comprovante.length));
        for (int i = 0; i < comprovante.length; i++) {
            retorno.put(decode("") + Util.zeroEsquerda(Integer.toString(i + 1), 3), comprovante[i]);
        }
        retorno.put(decode(""), decodeXorString(""));
        retorno.put(decode(""), "0");
        return retorno;
    }

    // Campos no formato "CCC-SSS = conteúdo", como o PDV grava e lê
    private static Map<String, String> le(File arquivo) throws IOException {
        Map<String, String> campos = new LinkedHashMap<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(arquivo))) {
            for (String linha; (linha = reader.readLine()) != null;) {
                // A line shorter than 10 characters can't hold a key and the separator, so it is
                // skipped. Example: "001-000 = ABC" gives key "001-000" and value "ABC". A
                // repeated key keeps its last value.
                if (linha.length() >= 10) {
                    campos.put(linha.substring(0, 7), linha.substring(10));
                }
            }
        }
        return campos;
    }

    private static void grava(File arquivo, Map<String, String> campos) throws IOException {
        // Writes to a side file and then renames it, so the watched name appears only with
        // complete content.
        File temporario = new File(arquivo.getPath() + decode(""));
        try (FileWriter writer = new FileWriter(temporario)) {
            for (Map.Entry<String, String> campo : campos.entrySet()) {
                writer.write(campo.getKey() + SEPARADOR + campo.getValue() + Util.newLine());
            }
        }
        Util.renomearArquivo(temporario, arquivo);
    }

    // Textos ocultos: o decodificador devolve o próprio argumento
    public static String IIiIiiiIIIII(String texto) {
        return texto;
    }

    public static String decode(String texto) {
        return texto;
    }

    public static String decodeXorString(String texto) {
        return texto;
    }
}
