/*
 * Shows the collected gift voucher data for confirmation and, on function 3, turns it into a
 * subtotalled operation ready for payment. The value, e-mail and recipient come from the
 * ValePresenteAcao given to the constructor. The display area is backed up before the view
 * replaces it, so both exits restore it first. Escape goes back to a fresh data entry, while
 * confirmation writes the data into the current operation, subtotals it and moves on to
 * FinalizaAcao.
 */
package Sistema.Control;

import Sistema.Periferico.Monitoramento.ProvedorMonitoramentoFactory;
import Sistema.RN.ConfiguraContaCorrentePix;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.SubtotalizarOperacao;
import Sistema.View.PainelPagamento;
import Sistema.View.ValePresenteConfirmacaoView;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Operacao;

import java.awt.event.KeyEvent;

public class ValePresenteConfirmacaoAcao extends AbstractAcao {

    private ValePresenteConfirmacaoView view = new ValePresenteConfirmacaoView();
    private ValePresenteAcao acao;

    public ValePresenteConfirmacaoAcao(ValePresenteAcao acaoValePresente) {
        this.acao = acaoValePresente;
    }

    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        getPC().getLog().escreve("", getClass().getSimpleName());
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(ProvedorMonitoramentoFactory.decodeXorText(""));
        getPC().getPainelMenu().habilitaOpcao(3, ConfiguraContaCorrentePix.decodeString(""));
        getPC().getPainelEntradaSaida().habilitaMensagem("");

        view.getTxtValor().setValor(acao.getValor());
        view.getTxtEmail().setText(acao.getEmail());
        view.getTxtPresenteado().setText(acao.getPresenteado());

        // The backup has to come before setaAreaDisplay, because escape and confirmar both call
        // restoreAreaDisplay.
        getPC().backupAreaDisplay();
        getPC().setaAreaDisplay(view);
    }

    @Override
    public void trataRequisicaoControle(int tecla) throws UnicoMensagemUsuarioException {
        if (tecla == KeyEvent.VK_ESCAPE) {
            getPC().restoreAreaDisplay();
            // A new ValePresenteAcao starts the data entry over at the value step, so the earlier
            // answers are not reused.
            getPC().executaAcao(new ValePresenteAcao());
        }
    }

    @Override
    public void trataRequisicaoFuncao(int funcao) throws UnicoMensagemUsuarioException {
        // Only function 3, the option enabled in executa, has any effect.
        if (funcao == 3) {
            confirmar();
        }
    }

    private void confirmar() {
        getPC().restoreAreaDisplay();
        OperacaoContexto operacaoContext = getPC().getOperacaoContexto();
        Operacao operacao = operacaoContext.getOperacao();
        operacao.setEntregaNome(acao.getPresenteado());
        operacao.setEmail(acao.getEmail());

        // The operation is subtotalled by the voucher value typed earlier, before the payment
        // panel is built from the same context.
        SubtotalizarOperacao.getInstance().subtotaliza(acao.getValor(), "");
        getPC().setPainelPagamento(new PainelPagamento(operacaoContext));
        getPC().setaAreaDisplay(getPC().getPainelPagamento());
        getPC().executaAcao(new FinalizaAcao());
    }
}
