/*
 * It can be built empty with the id set later, or given the id at construction. The id is a boxed
 * Long, so it may be null.
 */
package evdemex.dto.doceletronico;

import br.telnerio.commons.core.sistema.StatelessRequest;

// Pedido ao servidor de uma ação sobre uma pendência de NFC-e: o id da operação pendente
public class AutorizacaoPendenciaRequest extends StatelessRequest {

    private Long id;

    public AutorizacaoPendenciaRequest() {
    }

    public AutorizacaoPendenciaRequest(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
