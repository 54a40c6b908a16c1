/*
 * Reads a signed rounding amount at the payment stage and applies it to the subtotal before moving
 * on to finalisation. A positive amount becomes a surcharge, and a negative one becomes a discount
 * linked to the current supervisor. Either must be smaller than the open balance. A discount must
 * also not exceed a configured limit, and zero is refused. Delete skips the adjustment and goes
 * straight to finalisation, while Escape goes back to the capture panel.
 */
package Sistema.Control;

import Sistema.Model.DetalhePagamento;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.ValidaConfiguracoes;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;

public class ArredondamentoAcao implements Acao {

    /**
     * Taken from the singleton when the action is built. The control passed to setaPdvControl is
     * ignored.
     */
    private final PdvControl pdvControl = PdvControl.getPdvControl();
    private final OperacaoContexto operacaoContexto = pdvControl.getOperacaoContexto();

    @Override
    public void setaPdvControl(PdvControl pdvControl) {

    }

    @Override
    public void executa() {
        pdvControl.getLog().escreve("", DetalhePagamento.unscrambleText(""));
        pdvControl.getPainelMenu().iniciaMenu();
        pdvControl.getPainelMenu().habilitaESC(ValidaConfiguracoes.decodeText(""));
        pdvControl.getPainelMenu().habilitaDEL(DetalhePagamento.unscrambleText(""));
        // The prompt reads up to 12 digits with 2 decimals.
        pdvControl.getPainelEntradaSaida().leituraNumerica(ValidaConfiguracoes.decodeText(""), 12, 2, true, true);
    }

    @Override
    public void trataRequisicaoFuncao(int acao) {

    }

    @Override
    public void trataEntradaDados(String dados) {
        BigDecimal valor = Util.string2BigDecimal(dados, 2);
        BigDecimal saldoOuEntrada = operacaoContexto.getTotalizadores().getValorSaldoOuEntrada();

        boolean continuar = true;
        // Negative amounts are discounts. With a balance of 50.00 and a configured limit of 1.00,
        // -0.50 passes, -2.00 fails the limit, and -50.00 or lower fails against the balance.
        if (valor.compareTo(BigDecimal.ZERO) < 0) {
            BigDecimal limiteAcrescimo = Util.string2BigDecimal(
                    pdvControl.getConfiguracao().getString(DetalhePagamento.unscrambleText("")), 2);

            if (valor.abs().compareTo(limiteAcrescimo) > 0) {
                pdvControl.getPainelEntradaSaida().retomaLeituraComErro(
                        ValidaConfiguracoes.decodeText(""), true);
                continuar = false;
            } else if (valor.abs().compareTo(saldoOuEntrada) >= 0) {
                pdvControl.getPainelEntradaSaida().retomaLeituraComErro(
                        DetalhePagamento.unscrambleText(""), true);
                continuar = false;
            }
        } else if (valor.compareTo(BigDecimal.ZERO) > 0) {
            // A positive surcharge must stay below the balance, so 50.00 against 50.00 is refused.
            if (valor.compareTo(saldoOuEntrada) >= 0) {
                continuar = false;
                pdvControl.getPainelEntradaSaida().retomaLeituraComErro(
                        ValidaConfiguracoes.decodeText(""), true);
            }
        } else {
            continuar = false;
            pdvControl.getPainelEntradaSaida().retomaLeituraComErro(
                    DetalhePagamento.unscrambleText(""), true);
        }

        if (continuar) {
            if (valor.compareTo(BigDecimal.ZERO) > 0) {
                // Only one of the two totals is set per entry; the discount is stored as a
                // positive value.
                operacaoContexto.getTotalizadores().setValorAcrescimoSubTotal(valor);
            } else {
                operacaoContexto.getTotalizadores().setValorDescontosSubtotal(valor.abs());
                operacaoContexto.setUsuarioDescontoSubtotal(pdvControl.getSupervisor());
            }
            // The payment panel always shows the absolute amount, with the flag telling a
            // surcharge from a discount.
            pdvControl.getPainelPagamento().escreveItem(
                    "", valor.abs(), valor.compareTo(BigDecimal.ZERO) > 0);

            pdvControl.executaAcao(new FinalizaAcao());
        }
        
    }

    @Override
    public void trataRequisicaoControle(int acao) throws UnicoMensagemUsuarioException {
        // The two checks are independent, and Delete moves on without setting any adjustment.
        if(acao == pdvControl.getTeclaDelete()){
            pdvControl.executaAcao(new FinalizaAcao());
        }
        if (acao == KeyEvent.VK_ESCAPE) {
            pdvControl.retomaPainelCaptura();
        }
    }
}
