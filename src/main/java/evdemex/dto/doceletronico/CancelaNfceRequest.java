/*
 * Carries the operation UUID, the NFC-e access key and the justification text for a cancellation.
 * The fields are set together by the full constructor or one by one through setters.
 */
package evdemex.dto.doceletronico;

import br.telnerio.commons.core.sistema.StatelessRequest;

import java.util.UUID;

// Cancelamento de uma NFC-e pedido ao servidor
public class CancelaNfceRequest extends StatelessRequest {

    /**
     * This is the same UUID type that ConsultaNfceRequest carries to look up a transmission or
     * cancellation result.
     */
    private UUID idRequest;
    private String chaveAcesso;
    private String justificativa;

    public CancelaNfceRequest() {
    }

    public CancelaNfceRequest(UUID idRequest, String chaveAcesso, String justificativa) {
        this.idRequest = idRequest;
        this.chaveAcesso = chaveAcesso;
        this.justificativa = justificativa;
    }

    public UUID getIdRequest() {
        return idRequest;
    }

    public void setIdRequest(UUID idRequest) {
        this.idRequest = idRequest;
    }

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public void setChaveAcesso(String chaveAcesso) {
        this.chaveAcesso = chaveAcesso;
    }

    public String getJustificativa() {
        return justificativa;
    }

    public void setJustificativa(String justificativa) {
        this.justificativa = justificativa;
    }
}
