/*
 * Carries an e-mail for the server to send: the destination address, subject, message body and a
 * list of AnexoEmail attachments.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.core.util.AnexoEmail;

import java.util.List;

// E-mail enviado pelo servidor a pedido do PDV
public class EmailRequest extends StatelessRequest {

    /**
     * A single address string; no parsing or format check is done here.
     */
    private String emailDestino;
    private String assunto;
    private String mensagem;
    /**
     * The getter returns the stored list itself, so edits made through it change this request; it
     * is null until set.
     */
    private List<AnexoEmail> anexos;

    public String getEmailDestino() {
        return emailDestino;
    }

    public void setEmailDestino(String emailDestino) {
        this.emailDestino = emailDestino;
    }

    public String getAssunto() {
        return assunto;
    }

    public void setAssunto(String assunto) {
        this.assunto = assunto;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public List<AnexoEmail> getAnexos() {
        return anexos;
    }

    public void setAnexos(List<AnexoEmail> anexos) {
        this.anexos = anexos;
    }
}
