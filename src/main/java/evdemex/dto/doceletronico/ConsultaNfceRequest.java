/*
 * Wraps a single UUID, named request, which is the only input to the query. It can be given at
 * construction or through setRequest.
 */
package evdemex.dto.doceletronico;

import br.telnerio.commons.core.sistema.StatelessRequest;

import java.util.UUID;

// Consulta do resultado de uma NFC-e (transmissão ou cancelamento) pelo uuid da operação
public class ConsultaNfceRequest extends StatelessRequest {

    private UUID request;

    public ConsultaNfceRequest() {
    }

    public ConsultaNfceRequest(UUID request) {
        this.request = request;
    }

    public UUID getRequest() {
        return request;
    }

    public void setRequest(UUID request) {
        this.request = request;
    }
}
