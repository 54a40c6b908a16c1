/*
 * Extends PdvLog with one constructor for a log in a given folder and one for a device's own log.
 * Static helpers write R2D2 server communication failures into the main log obtained from
 * PdvControl. A device log's debug flag comes from a PDV configuration integer and is on only when
 * it equals 1.
 */
package Sistema.Util;

import Sistema.Control.PdvControl;

import com.sun.jersey.api.client.ClientResponse;

import org.json.JSONObject;

import evdemex.servidor.PdvLog;

/**
 * Log do PDV: o principal, que o PdvControl mantém, e os logs próprios de cada periférico ou integração,
 * gravados na pasta de logs do PDV.
 */
public class Log extends PdvLog {

    public Log(String pasta, String nomeArquivo) {
        super(pasta, nomeArquivo);
    }

    // Log próprio de um dispositivo; a depuração segue a configuração do PDV
    public Log(String nomeArquivo, PdvControl pdvControl) {
        super(decodeText(""), nomeArquivo);
        // Without a PdvControl, or with any value other than 1, debug stays off.
        setDebug(pdvControl != null && pdvControl.getConfiguracao().getInt(decodeText(""), 0) == 1);
    }

    // Requisição ao servidor R2D2 recusada: grava o que foi enviado e a resposta
    public static void escreveErroR2d2Rest(JSONObject requisicao, ClientResponse resposta) {
        StringBuilder sb = new StringBuilder(decodificar(""));
        sb.append(requisicao);
        // With a null response only the request is logged. Otherwise the status and body are
        // appended.
        if (resposta != null) {
            sb.append(System.lineSeparator()).append(resposta.getStatus()).append(' ');
            try {
                sb.append(resposta.getEntity(String.class));
            } catch (RuntimeException e) {
                sb.append(e.getMessage());
            }
        }
        PdvControl.getPdvControl().getLog().escreve(ERRO, sb.toString());
    }

    // Falha ao montar ou ler o JSON da comunicação com o servidor R2D2
    public static void escreveErroR2d2Rest(JSONObject requisicao, JSONObject retorno, Throwable erro) {
        PdvControl.getPdvControl().getLog().escreveErro(ERRO,
                decodificar("") + requisicao + System.lineSeparator() + decodificar("") + retorno, erro);
    }

    // Textos ocultos: o decodificador devolve o próprio argumento
    public static String decodeText(String texto) {
        return texto;
    }

    public static String decodificar(String texto) {
        return texto;
    }

    public static String IIiIiiiIIIII(String texto) {
        return texto;
    }
}
