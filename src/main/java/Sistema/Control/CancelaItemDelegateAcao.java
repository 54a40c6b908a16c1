/*
 * Lets the operator cancel an item either by product code or by item number, opening
 * CancelaItemAcao or CancelaItemNumeroAcao with the same return action. executa reads a configured
 * mode, and a value of 0 or 1 goes straight to the matching action. Any other value shows a menu,
 * and trataEntradaDados turns the chosen option into the same 0/1 code. ESC returns to
 * acaoRetorno.
 */
package Sistema.Control;

import Sistema.Monitor.PdvTarefa;
import Sistema.Tef.auttar.ErroAuttar;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

public class CancelaItemDelegateAcao extends AbstractAcao {

    private static final int CODIGO = 0;
    private static final int NUMERO_ITEM = 1;
    private Acao acaoRetorno;

    public CancelaItemDelegateAcao(Acao acaoRetorno) {
        this.acaoRetorno = acaoRetorno;
    }

    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        getPC().getLog().escreve("", getClass().getSimpleName());
        getPC().backupAreaDisplay();
        int formaCancelamento = getPC().getConfiguracao().getInt(ErroAuttar.unscrambleText(""));
        if (formaCancelamento == CODIGO || formaCancelamento == NUMERO_ITEM) {
            executaAcao(formaCancelamento);
        } else {
            escolherFormaCancelamento();
        }
    }

    private void escolherFormaCancelamento() {
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(PdvTarefa.decodeString(""));

        getPC().getPainelEntradaSaida().leituraOpcaoMenu(ErroAuttar.unscrambleText(""), PdvTarefa.decodeString(""));
    }

    @Override
    public void trataEntradaDados(String entradaDados) throws UnicoMensagemUsuarioException {
        // Menu options start at 1, so input 1 becomes CODIGO and 2 becomes NUMERO_ITEM; any other
        // result prompts again with an error.
        int entrada = Util.string2int(entradaDados) - 1;
        if (entrada == CODIGO || entrada == NUMERO_ITEM) {
            executaAcao(entrada);
        } else {
            getPC().getPainelEntradaSaida().retomaLeituraComErro(ErroAuttar.unscrambleText(""), true);
        }
    }

    /**
     * Any value other than CODIGO opens the item-number cancel; both callers pass only 0 or 1.
     */
    private void executaAcao(int entrada) {
        if (entrada == CODIGO) {
            getPC().executaAcao(new CancelaItemAcao(acaoRetorno));
        } else {
            getPC().executaAcao(new CancelaItemNumeroAcao(acaoRetorno));
        }
    }

    @Override
    public void trataRequisicaoControle(int r) {
        // 27 = tecla ESC
        if (r == 27) {
            getPC().executaAcao(acaoRetorno);
        }
    }

}
