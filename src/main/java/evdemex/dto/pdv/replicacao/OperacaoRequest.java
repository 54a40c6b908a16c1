/*
 * Sends one operation to the primary server. Along with it may go a second operation stored as
 * rps, a cancellation, and a supervisor release, all in one request.
 */
package evdemex.dto.pdv.replicacao;

import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.domain.pojo.ControleSupervisorPdv;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.pafecf.CancelamentoOperacao;

// Operação enviada ao servidor primário na replicação
public class OperacaoRequest extends StatelessRequest {

    /**
     * The one-argument constructor fills only this field. The rps, cancellation and supervisor
     * fields stay null until their setters are called.
     */
    private Operacao operacao;
    /**
     * Has the same type as the main operation, but it is held separately so both can travel in one
     * request.
     */
    private Operacao rps;
    private CancelamentoOperacao cancelamentoOperacao;
    private ControleSupervisorPdv controleSupervisorPdv;

    public OperacaoRequest() {
    }

    public OperacaoRequest(Operacao operacao) {
        this.operacao = operacao;
    }

    public Operacao getOperacao() {
        return operacao;
    }

    public void setOperacao(Operacao operacao) {
        this.operacao = operacao;
    }

    public Operacao getRps() {
        return rps;
    }

    public void setRps(Operacao rps) {
        this.rps = rps;
    }

    public CancelamentoOperacao getCancelamentoOperacao() {
        return cancelamentoOperacao;
    }

    public void setCancelamentoOperacao(CancelamentoOperacao cancelamentoOperacao) {
        this.cancelamentoOperacao = cancelamentoOperacao;
    }

    public ControleSupervisorPdv getControleSupervisorPdv() {
        return controleSupervisorPdv;
    }

    public void setControleSupervisorPdv(ControleSupervisorPdv controleSupervisorPdv) {
        this.controleSupervisorPdv = controleSupervisorPdv;
    }
}
