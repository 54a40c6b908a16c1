/*
 * Contract for actions run by PdvControl: a setup call, executa, then callbacks for function keys,
 * typed data and control keys. The defaults give no supervisor release type, pass Swing worker
 * errors to TrataExceptionSwingWorker, and do nothing on encerra.
 */
package Sistema.Control;

import Sistema.RN.TrataExceptionSwingWorker;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;

public interface Acao {
    /**
     * Implementations such as AcrescimoSubtotalAcao keep this reference and use it in executa, so
     * it must run first for them.
     */
    public void setaPdvControl(PdvControl pdvControl) throws UnicoMensagemUsuarioException;
    public void executa() throws UnicoMensagemUsuarioException;
    public void trataRequisicaoFuncao(int tecla) throws UnicoMensagemUsuarioException;
    public void trataEntradaDados(String dados) throws UnicoMensagemUsuarioException;
    public void trataRequisicaoControle(int tecla) throws UnicoMensagemUsuarioException;

    default TipoLiberacaoSupervisorPdv getTipoLiberacaoSupervisor() {
        return null;
    }
    
    default void trataExceptionSwingWork(Throwable e) {
    	new TrataExceptionSwingWorker().tratar(e);
    }

    default void encerra() {
    }
}
