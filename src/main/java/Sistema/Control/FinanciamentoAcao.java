/*
 * Controls the financing selection screen for the current sale. setaPdvControl reads the
 * configured key codes and checks whether an entry amount was already posted; until it runs, the
 * key fields keep their default 0. executa builds the PainelFinanciamento only on its first call.
 * Returning here from the discount actions therefore reuses the same panel and selections, and
 * only the menu and prompt are restored. Typed values either move the panel to another financing
 * row or recalculate installments with a variable entry. Function keys browse, open a discount, or
 * cancel back to finalization.
 */
package Sistema.Control;

import Sistema.Model.Financiamento;
import Sistema.Model.OperacaoParaRecuperar;
import Sistema.Model.TotalizadorOperacao;
import Sistema.Model.UsuarioPdv;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.SubtotalizarOperacao;
import Sistema.View.PainelFinanciamento;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;
import java.util.List;

/**
 * Painel de financiamento. Permite escolher o financiamento, as parcelas e o
 * valor de entrada.
 *
 */
public class FinanciamentoAcao implements Acao {

    private final PdvControl pdvControl = PdvControl.getPdvControl();
    private final OperacaoContexto operacaoContexto = pdvControl.getOperacaoContexto();
    private List<Financiamento> listaFinanciamento;
    private PainelFinanciamento painelFinanciamento;
    /**
     * Cleared after the first executa, so later calls keep the existing panel and list.
     */
    private boolean primeiraExecucao = true;
    private int teclaFinanciamentoAnterior;
    /**
     * teclaTodasParcelas + 1 is also used as the column toggle key when esconderTotal is set.
     * trataRequisicaoFuncao compares keys in a fixed order, so if configured codes coincide only
     * the first matching branch runs.
     */
    private int teclaTodasParcelas;
    private int teclaFinanciamentoDesconto;
    private int teclaFinanciamentoCancela;
    /**
     * True when the totals already hold an entry above zero. The panel then starts with that
     * value, and prompts and errors show how much of it is still unassigned.
     */
    private boolean entradaVariavelPredefinida = false;
    private boolean esconderTotal;

    @Override
    public void setaPdvControl(PdvControl pdv) {
        teclaFinanciamentoAnterior = pdv.getConfiguracao().getInt(TotalizadorOperacao.decodeOperacaoText(""));
        teclaTodasParcelas = pdv.getConfiguracao().getInt(OperacaoParaRecuperar.xorDecode(""));
        teclaFinanciamentoDesconto = pdv.getConfiguracao().getInt(TotalizadorOperacao.decodeOperacaoText(""));
        teclaFinanciamentoCancela = pdv.getConfiguracao().getInt(OperacaoParaRecuperar.xorDecode(""));
        if (operacaoContexto.getTotalizadores().getValorEntradaLancado().compareTo(BigDecimal.ZERO) > 0) {
            entradaVariavelPredefinida = true;
        }
        esconderTotal = pdv.getConfiguracao().getInt(TotalizadorOperacao.decodeOperacaoText("")) == 1;
    }

    @Override
    public void executa() {
        pdvControl.getLog().escreve("", OperacaoParaRecuperar.xorDecode(""));

        if (primeiraExecucao) {
            listaFinanciamento = Financiamento.getFinanciamentos(pdvControl);
            painelFinanciamento = new PainelFinanciamento(pdvControl, listaFinanciamento,
                    entradaVariavelPredefinida ? operacaoContexto.getTotalizadores().getValorEntradaLancado() : BigDecimal.ZERO);
            pdvControl.setaAreaDisplay(painelFinanciamento);
            primeiraExecucao = false;
        }
        pdvControl.getPainelMenu().iniciaMenu();
        pdvControl.getPainelMenu().habilitaESC(TotalizadorOperacao.decodeOperacaoText(""));
        pdvControl.getPainelMenu().habilitaOpcao(teclaFinanciamentoAnterior, OperacaoParaRecuperar.xorDecode(""));
        pdvControl.getPainelMenu().habilitaOpcao(teclaTodasParcelas, TotalizadorOperacao.decodeOperacaoText(""));
        if (esconderTotal) {
            pdvControl.getPainelMenu().habilitaOpcao(teclaTodasParcelas + 1, OperacaoParaRecuperar.xorDecode(""));
        }
        pdvControl.getPainelMenu().habilitaOpcao(teclaFinanciamentoDesconto, TotalizadorOperacao.decodeOperacaoText(""));
        pdvControl.getPainelMenu().habilitaOpcao(teclaFinanciamentoCancela, OperacaoParaRecuperar.xorDecode(""));

        // The entry prompt appears only when the panel has installments without entry or an entry
        // is predefined. Otherwise a message is shown and ENTER is awaited.
        if (painelFinanciamento.getNumeroParcelasSemEntrada() > 0 || entradaVariavelPredefinida) {
            habilitaLeituraEntrada();
        } else {
            pdvControl.getPainelEntradaSaida().habilitaMensagem(TotalizadorOperacao.decodeOperacaoText(""));
            pdvControl.getPainelEntradaSaida().esperarENTER();
        }
    }

    @Override
    public void trataRequisicaoFuncao(int cmd) {
        if (cmd == teclaFinanciamentoAnterior) {
            painelFinanciamento.moveFinanciamentoParaCima();
        } else if (cmd == teclaTodasParcelas) {
            painelFinanciamento.mostraTodasParcelas();
        } else if (cmd == teclaTodasParcelas + 1) {
            painelFinanciamento.mostraTodasColunas();
        } else if (cmd == teclaFinanciamentoDesconto) {
            // The discount is offered only when the current financing allows installments. A user
            // allowed to grant discounts goes straight to it. Otherwise the discount action is
            // wrapped in AutorizaDescontoAcao with no user passed to it. Both receive this action
            // so control can come back here.
            if (painelFinanciamento.getFinanciamentoAtual().isParcelasHabilitadas()) {
                UsuarioPdv usuario = pdvControl.getUsuario();
                PainelFinanciamento.ParcelaFinanciamento pf = painelFinanciamento.getParcelaFinanciamentoAtual();
                if (usuario.podeConcederDesconto()) {
                    pdvControl.executaAcao(new DescontoFinanciamentoAcao(this, usuario, pf));
                } else {
                    pdvControl.executaAcao(new AutorizaDescontoAcao(new DescontoFinanciamentoAcao(this, null, pf), this));
                }
            }
        } else if (cmd == teclaFinanciamentoCancela) {
            // Cancelling re-subtotalizes the sale before FinalizaAcao takes over.
            SubtotalizarOperacao.getInstance().subtotalizaVenda(null, true, true);
            pdvControl.executaAcao(new FinalizaAcao());
        }
    }

    @Override
    public void trataEntradaDados(String dados) {
        BigDecimal entrada = Util.string2BigDecimal(dados, 2);

        // An entry of zero means move to the next financing row. When moveFinanciamentoParaBaixo
        // returns false the prompt is not re-enabled here.
        if (entrada.compareTo(BigDecimal.ZERO) == 0) {
            if (painelFinanciamento.moveFinanciamentoParaBaixo()) {
                habilitaLeituraEntrada();
            }
            return;
        }

        String mensagem = "";
        if (entradaVariavelPredefinida) {
            // Remaining amount is the posted entry minus the variable entries already on the
            // panel. For example, 500.00 posted and 200.00 assigned leaves 300.00, which is
            // appended to any error message below.
            BigDecimal valorRestante = operacaoContexto.getTotalizadores().getValorEntradaLancado().subtract(
                    painelFinanciamento.somaTotalEntradaVariavel());

            StringBuilder sb = new StringBuilder();
            sb.insert(0, OperacaoParaRecuperar.xorDecode("")).
                    append(Util.formataNumero(valorRestante, TotalizadorOperacao.decodeOperacaoText(""), 0));
            mensagem = sb.toString();
        }
        // The entry may not exceed the current financing value. For example, with a value of
        // 1000.00, an entry of 1200.00 is rejected, while 300.00 is applied only if installments
        // are enabled.
        if (entrada.compareTo(painelFinanciamento.getFinanciamentoAtual().getValor()) <= 0) {
            if (painelFinanciamento.getFinanciamentoAtual().isParcelasHabilitadas()) {
                painelFinanciamento.mudaFinanciamentoTabelaComEntradaVariavel(entrada);
                habilitaLeituraEntrada();
            } else {
                StringBuilder sb = new StringBuilder();
                sb.insert(0, OperacaoParaRecuperar.xorDecode("")).append(mensagem);
                pdvControl.getPainelEntradaSaida().retomaLeituraComErro(sb.toString(), true);
            }
        } else {
            StringBuilder sb = new StringBuilder();
            sb.insert(0, TotalizadorOperacao.decodeOperacaoText("")).append(mensagem);
            pdvControl.getPainelEntradaSaida().retomaLeituraComErro(sb.toString(), true);
        }
    }

    @Override
    public void trataRequisicaoControle(int cmd) throws UnicoMensagemUsuarioException {
        switch (cmd) {
            case 27: // ESC
                // ESC leaves financing and returns to the capture panel without changing the panel
                // state.
                pdvControl.retomaPainelCaptura();
                break;
            case 38: // seta para cima
                painelFinanciamento.moveParcelaParaCima();
                break;
            case 40: // seta para baixo
                painelFinanciamento.moveParcelaParaBaixo();
                break;
        }
    }

    private void habilitaLeituraEntrada() {
        // Uses the same remaining-amount calculation as trataEntradaDados, so the prompt always
        // shows what is still unassigned after the last change.
        if (entradaVariavelPredefinida) {
            BigDecimal valorRestante = operacaoContexto.getTotalizadores().getValorEntradaLancado().subtract(
                    painelFinanciamento.somaTotalEntradaVariavel());

            StringBuilder sb = new StringBuilder();
            sb.insert(0, OperacaoParaRecuperar.xorDecode("")).
                    append(Util.formataNumero(valorRestante, TotalizadorOperacao.decodeOperacaoText(""), 0));
            pdvControl.getPainelEntradaSaida().leituraNumerica(sb.toString(), 12, 2, true, false);
        } else {
            pdvControl.getPainelEntradaSaida().leituraNumerica(OperacaoParaRecuperar.xorDecode(""), 12, 2, true, false);
        }
    }
}
