/*
 * Wraps one PosIntegrado record for replication to the server.
 */
package evdemex.dto.pdv.replicacao;

import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.domain.pojo.PosIntegrado;

// POS integrado replicado ao servidor
public class PosIntegradoReplicadorRequest extends StatelessRequest {

    private PosIntegrado posIntegrado;

    /**
     * The no-argument form leaves the record null until setPosIntegrado is called.
     */
    public PosIntegradoReplicadorRequest() {
    }

    public PosIntegradoReplicadorRequest(PosIntegrado posIntegrado) {
        this.posIntegrado = posIntegrado;
    }

    public PosIntegrado getPosIntegrado() {
        return posIntegrado;
    }

    public void setPosIntegrado(PosIntegrado posIntegrado) {
        this.posIntegrado = posIntegrado;
    }
}
