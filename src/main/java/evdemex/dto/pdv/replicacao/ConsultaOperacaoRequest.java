/*
 * Asks the server for one operation by its UUID.
 */
package evdemex.dto.pdv.replicacao;

import br.telnerio.commons.core.sistema.StatelessRequest;

import java.util.UUID;

// Consulta de uma operação no servidor pelo uuid
public class ConsultaOperacaoRequest extends StatelessRequest {

    private UUID id;

    /**
     * The no-argument form leaves the id null until setId is called.
     */
    public ConsultaOperacaoRequest() {
    }

    public ConsultaOperacaoRequest(UUID id) {
        this.id = id;
    }

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }
}
