/*
 * Request to replace the document number of a payment. The payment is identified by its UUID, and
 * the new number is sent as a string. Both fields are null until set.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;

import java.util.UUID;

// Troca do número do documento de um pagamento
public class SubstituirDocumentoRequest extends StatelessRequest {

    private String novoDocumento;
    private UUID uuidPagamento;

    public String getNovoDocumento() {
        return novoDocumento;
    }

    public void setNovoDocumento(String novoDocumento) {
        this.novoDocumento = novoDocumento;
    }

    public UUID getUuidPagamento() {
        return uuidPagamento;
    }

    public void setUuidPagamento(UUID uuidPagamento) {
        this.uuidPagamento = uuidPagamento;
    }
}
