/*
 * Carries the four values for a CF-e SAT cancellation: key, uid, reason and justification text.
 * All are reference types that stay null until set by the full constructor or the setters.
 */
package evdemex.dto.doceletronico;

import br.telnerio.commons.core.sistema.StatelessRequest;

import java.util.UUID;

// Cancelamento de um CF-e SAT pedido ao servidor
public class CancelaCfeRequest extends StatelessRequest {

    private String chave;
    /**
     * The same chave and uid pair is carried by ConsultaCfeRequest. Here motivo and justificativa
     * are added as two separate strings.
     */
    private UUID uid;
    private String motivo;
    private String justificativa;

    public CancelaCfeRequest() {
    }

    public CancelaCfeRequest(String chave, UUID uid, String motivo, String justificativa) {
        this.chave = chave;
        this.uid = uid;
        this.motivo = motivo;
        this.justificativa = justificativa;
    }

    public String getChave() {
        return chave;
    }

    public void setChave(String chave) {
        this.chave = chave;
    }

    public UUID getUid() {
        return uid;
    }

    public void setUid(UUID uid) {
        this.uid = uid;
    }

    public String getMotivo() {
        return motivo;
    }

    public void setMotivo(String motivo) {
        this.motivo = motivo;
    }

    public String getJustificativa() {
        return justificativa;
    }

    public void setJustificativa(String justificativa) {
        this.justificativa = justificativa;
    }
}
