/*
 * Base class for actions, with empty default handlers for every Acao callback and for key events,
 * so subclasses override only what they need. It also keeps the PDV controller and the branch as
 * static references for subclasses.
 */
package Sistema.Control;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Filial;

import java.awt.event.KeyEvent;

public abstract class AbstractAcao implements Acao {

    protected static final int EXECUTA = 3;
    /**
     * Both statics are read once when the class first loads, so the controller and the context's
     * branch must already exist by then; later replacements are not seen.
     */
    private static final PdvControl pc = PdvControl.getPdvControl();
    private static final Filial filial = Contexto.getInstance().getFilial();

    public static PdvControl getPC() {
        return pc;
    }

    @Override
    public void setaPdvControl(PdvControl pdv) throws UnicoMensagemUsuarioException {
    }

    @Override
    public void executa() throws UnicoMensagemUsuarioException {
    }

    @Override
    public void trataRequisicaoFuncao(int funcao) throws UnicoMensagemUsuarioException {
    }

    @Override
    public void trataEntradaDados(String dados) throws UnicoMensagemUsuarioException {
    }

    @Override
    public void trataRequisicaoControle(int ctrl) throws UnicoMensagemUsuarioException {
    }

    public void keyPressedAcao(KeyEvent e) {
    }

    public void keyTypedAcao(KeyEvent e) {
    }

    public static Filial getFilial() {
        return filial;
    }
}
