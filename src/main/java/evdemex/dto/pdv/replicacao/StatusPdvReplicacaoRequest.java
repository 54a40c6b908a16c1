/*
 * Wraps one StatusPdv so the PDV's status can be replicated.
 */
package evdemex.dto.pdv.replicacao;

import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.domain.pojo.pafecf.StatusPdv;

// Situação do PDV replicada ao servidor
public class StatusPdvReplicacaoRequest extends StatelessRequest {

    private StatusPdv statusPdv;

    /**
     * The no-argument form leaves the status null until setStatusPdv is called.
     */
    public StatusPdvReplicacaoRequest() {
    }

    public StatusPdvReplicacaoRequest(StatusPdv statusPdv) {
        this.statusPdv = statusPdv;
    }

    public StatusPdv getStatusPdv() {
        return statusPdv;
    }

    public void setStatusPdv(StatusPdv statusPdv) {
        this.statusPdv = statusPdv;
    }
}
