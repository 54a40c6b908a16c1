/*
 * Holds the Long id of the retaguarda sale and a justification text. Unlike CancelaNfceRequest, it
 * names the sale by id rather than by access key and operation UUID.
 */
package evdemex.dto.doceletronico;

import br.telnerio.commons.core.sistema.StatelessRequest;

// Cancelamento, pelo servidor, da NFC-e de uma venda da retaguarda
public class CancelaNfceRetaguardaRequest extends StatelessRequest {

    private Long idVendaNfce;
    private String justificativa;

    public Long getIdVendaNfce() {
        return idVendaNfce;
    }

    public void setIdVendaNfce(Long idVendaNfce) {
        this.idVendaNfce = idVendaNfce;
    }

    public String getJustificativa() {
        return justificativa;
    }

    public void setJustificativa(String justificativa) {
        this.justificativa = justificativa;
    }
}
