/*
 * Picks the current account for the payment being finalised, then moves to the next finalisation
 * step. An account already linked to the finalizer is used directly, and a finalizer whose
 * retaguarda type is 0 continues with id 0. Otherwise the branch's accounts are loaded: a single
 * account is chosen at once and several are offered on keys 1 to n. Choosing stores the account
 * id, a constant setCarteiraDigital value and the account description as Pix provider in the
 * payment buffer. Escape goes back to a new FinalizaAcao.
 */
package Sistema.Control;

import Sistema.Model.FinalizadorPdv;
import Sistema.Model.KitComponente;
import Sistema.RN.Operacao.CancelaOperacao;
import Sistema.RN.Operacao.OperacaoContexto;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;

import java.awt.event.KeyEvent;
import java.util.List;

public class ContaCorrenteAcao extends AbstractAcao {

    private List<ContaCorrente> contasCorrentes;

    /**
     * Context and finalizer are captured when the action is created, so the payment buffer's
     * finalizer must already be set by then.
     */
    private OperacaoContexto contexto = getPC().getOperacaoContexto();
    private FinalizadorPdv finalizador = contexto.getBufferPagamento().getFinalizador();

    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        getPC().getLog().escreve("", getClass().getSimpleName());
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(CancelaOperacao.xorDecodeText(""));
        getPC().getPainelEntradaSaida().habilitaMensagem(KitComponente.unscrambleText(""));

        ContaCorrente contaCorrente = ContaCorrenteRN.getInstance().buscarPorId(finalizador.getIdContaCorrente());
        if (contaCorrente != null){
            setContaCorrente(contaCorrente);
            return;
        }

        habilitarOpcoes();
    }

    private void habilitarOpcoes() throws UnicoMensagemUsuarioException {
        // Finalizador sem vínculo financeiro na retaguarda: segue sem conta corrente
        if (finalizador.getTipoRetaguarda() == 0) {
            contexto.getBufferPagamento().setIdContaCorrente(0L);
            getPC().executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(contexto));
            return;
        }

        Long idFilial = getPC().getSessao().getIdFilial();
        contasCorrentes = ContaCorrenteRN.getInstance().buscarListaPdv(idFilial);

        // A single account needs no choice: key 1 selects index 0. An empty list enables no
        // options, leaving only Escape.
        if (contasCorrentes.size() == 1) {
            trataRequisicaoFuncao(1);
            return;
        }

        // Keys are numbered from 1 in list order; for example, three accounts go on keys 1, 2 and
        // 3.
        int i = 1;

        for (ContaCorrente contaCorrente : contasCorrentes) {
            getPC().getPainelMenu().habilitaOpcao(i++, contaCorrente.getDescricao());
        }
    }

    @Override
    public void trataRequisicaoFuncao(int funcao) throws UnicoMensagemUsuarioException {
        // Key n maps to list index n-1, so key 2 picks the second account. funcao must lie within
        // 1 to the size of the list loaded by habilitarOpcoes.
        setContaCorrente(contasCorrentes.get(funcao - 1));
    }

    private void setContaCorrente(ContaCorrente contaCorrente) {
        contexto.getBufferPagamento().setIdContaCorrente(contaCorrente.getId());
        contexto.getBufferPagamento().setCarteiraDigital(CancelaOperacao.xorDecodeText(""));
        contexto.getBufferPagamento().setProvedorPix(contaCorrente.getDescricao());
        getPC().executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(contexto));
    }

    @Override
    public void trataRequisicaoControle(int tecla) throws UnicoMensagemUsuarioException {
        if (tecla == KeyEvent.VK_ESCAPE){
            getPC().executaAcao(new FinalizaAcao());
        }
    }
}
