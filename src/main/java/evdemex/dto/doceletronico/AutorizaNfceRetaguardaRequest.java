/*
 * Request naming the retaguarda NFC-e sale by its Long id. The boxed type lets the id be null when
 * not set.
 */
package evdemex.dto.doceletronico;

import br.telnerio.commons.core.sistema.StatelessRequest;

// Autorização, pelo servidor, da NFC-e de uma venda da retaguarda
public class AutorizaNfceRetaguardaRequest extends StatelessRequest {

    private Long idVendaNfce;

    public Long getIdVendaNfce() {
        return idVendaNfce;
    }

    public void setIdVendaNfce(Long idVendaNfce) {
        this.idVendaNfce = idVendaNfce;
    }
}
