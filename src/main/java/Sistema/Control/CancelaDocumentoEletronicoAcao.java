/*
 * Abstract base for actions that cancel an electronic document. executa resets the input and menu
 * panels, enables ESC and shows a stand-by panel with the given message. It then creates the
 * reason helper that leJustificativa and trataJustificativa delegate to, so those two work only
 * after executa has run.
 */
package Sistema.Control;

import Sistema.View.PainelStandBy;
import Sistema.evlarix.ContaStruct;

import br.telnerio.commons.domain.pojo.Operacao;

public abstract class CancelaDocumentoEletronicoAcao extends AbstractAcao {
    protected Operacao operacao;
    protected String justificativa;
    private MotivoCancelamentoHelper motivoCancelamentoHelper;

    public void executa(String mensagem) {
        getPC().getLog().escreve("ACAO    ", getClass().getSimpleName());
        getPC().getPainelEntradaSaida().habilitaMensagem("");
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(ContaStruct.decode(""));
        getPC().setaAreaDisplay(new PainelStandBy(mensagem));
        motivoCancelamentoHelper = new MotivoCancelamentoHelper();
    }

    protected void leJustificativa() {
        motivoCancelamentoHelper.leJustificativa();
    }

    protected String trataJustificativa(String justificativaLida) {
        return motivoCancelamentoHelper.trataJustificativa(justificativaLida);
    }

    /**
     * Function keys do nothing in this action.
     */
    @Override
    public void trataRequisicaoFuncao(int r) {

    }

}
