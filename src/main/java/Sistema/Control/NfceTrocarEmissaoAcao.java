/*
 * Switches the current branch's NFC-e emission between normal and contingency, then returns to
 * OutrasFuncoesAcao.
 */
package Sistema.Control;

import Sistema.NFCE.NfceLocalUtil;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;

/**
 * Ação para alterar o tipo de emissão da nota
 *
 */
public class NfceTrocarEmissaoAcao extends AbstractAcao {

    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        getPC().getLog().escreve("ACAO    ", this.getClass().getSimpleName());
        Filial filial = Contexto.getInstance().getFilial();

        // NORMAL turns contingency on and any other form turns it off. The cast requires the
        // fiscal printer util to be an NfceLocalUtil, or a ClassCastException is thrown.
        if (filial.getParametroNfceSat().getFormaEmissaoNfce() == FormaEmissaoNfe.NORMAL) {
            ((NfceLocalUtil) getPC().getImpressoraFiscalUtil()).habilitarContingencia(true, filial);
        } else {
            ((NfceLocalUtil) getPC().getImpressoraFiscalUtil()).habilitarContingencia(false, filial);
        }

        // Passes the code that trataRequisicaoFuncao maps to OutrasFuncoesAcao, so that menu comes
        // back right after the switch.
        this.trataRequisicaoFuncao(27);
    }

    @Override
    public void trataRequisicaoFuncao(int codigo) throws UnicoMensagemUsuarioException {
        if (codigo == 27) {
            getPC().executaAcao(new OutrasFuncoesAcao());
        }
    }
}
