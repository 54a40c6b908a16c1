/*
 * Asks for the cancellation of one NF-e, identified by its access key, together with the
 * justification text.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;

// Pedido de cancelamento de uma NF-e emitida no PDV
public class CancelamentoNFeRequest extends StatelessRequest {

    private String chaveAcesso;
    /**
     * The text is stored as given, with no length or content rule applied here.
     */
    private String justificativa;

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
