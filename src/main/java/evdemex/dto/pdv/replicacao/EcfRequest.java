/*
 * Wraps one Ecf record for replication.
 */
package evdemex.dto.pdv.replicacao;

import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.domain.pojo.pafecf.Ecf;

// ECF replicado ao servidor
public class EcfRequest extends StatelessRequest {

    private Ecf ecf;

    /**
     * The no-argument form leaves the Ecf null.
     */
    public EcfRequest() {
    }

    public EcfRequest(Ecf ecf) {
        this.ecf = ecf;
    }

    public Ecf getEcf() {
        return ecf;
    }

    public void setEcf(Ecf ecf) {
        this.ecf = ecf;
    }
}
