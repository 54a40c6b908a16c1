/*
 * Wraps one ControleSupervisorPdv record for replication to the server. OperacaoRequest carries
 * the same type alongside an operation.
 */
package evdemex.dto.pdv.replicacao;

import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.domain.pojo.ControleSupervisorPdv;

// Liberação de supervisor do PDV replicada ao servidor
public class ControleSupervisorRequest extends StatelessRequest {

    private ControleSupervisorPdv controleSupervisorPdv;

    /**
     * Without an argument the wrapped record stays null until it is set.
     */
    public ControleSupervisorRequest() {
    }

    public ControleSupervisorRequest(ControleSupervisorPdv controleSupervisorPdv) {
        this.controleSupervisorPdv = controleSupervisorPdv;
    }

    public ControleSupervisorPdv getControleSupervisorPdv() {
        return controleSupervisorPdv;
    }

    public void setControleSupervisorPdv(ControleSupervisorPdv controleSupervisorPdv) {
        this.controleSupervisorPdv = controleSupervisorPdv;
    }
}
