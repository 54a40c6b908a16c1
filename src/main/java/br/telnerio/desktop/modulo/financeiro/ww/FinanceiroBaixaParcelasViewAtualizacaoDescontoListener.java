/*
 * Reacts only when the field losing focus holds a value different from the one last accepted, as
 * kept in the view's valorDescontoAnterior and percentualDescontoAnterior. For RECEBER the new
 * discount is validated first. A rejection shows the error and puts the last accepted value back
 * in the field. atualizaSaldo runs at the end of every call, whichever branch was taken.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Keeps the discount value and the discount percentage in sync when either field loses focus.
 */
class FinanceiroBaixaParcelasViewAtualizacaoDescontoListener
extends FocusAdapter {
    final FinanceiroBaixaParcelasView view;

    FinanceiroBaixaParcelasViewAtualizacaoDescontoListener(FinanceiroBaixaParcelasView view) {
        this.view = view;
    }

    @Override
    public void focusLost(FocusEvent evento) {
        if (evento.getSource() == this.view.getTxtDesconto() && this.view.valorDescontoAnterior.compareTo(this.view.getTxtDesconto().getValor()) != 0) {
            try {
                if (TipoFinanceiro.RECEBER.equals(this.view.tipoFinanceiro)) {
                    this.view.validaDesconto(this.view.getTxtDesconto().getValor());
                }
                // Stored only after validation passes, so the catch block can restore the previous
                // accepted value.
                this.view.valorDescontoAnterior = this.view.getTxtDesconto().getValor();
                if (!Util.bigDecimalNullOrZero(this.view.getValorParaPagar())) {
                    // Percentage is the discount divided by the amount due at 6 decimals, times
                    // 100, rounded to 2 with HALF_EVEN. Example: 15 on 120 gives 0.125000, times
                    // 100 is 12.5, shown as 12.50. This step is skipped when the amount due is
                    // null or zero, which avoids a division by zero and leaves the percentage
                    // field unchanged.
                    this.view.percentualDescontoAnterior = this.view.valorDescontoAnterior.divide(this.view.getValorParaPagar(), 6, RoundingMode.HALF_EVEN).multiply(Util.CEM).setScale(2, RoundingMode.HALF_EVEN);
                    this.view.getTxtPercentualDesconto().setValor(this.view.percentualDescontoAnterior);
                }
            }
            catch (UnicoMensagemUsuarioException unicoMensagemUsuarioException) {
                UnicoTratamentoExcecao.tratarErro(unicoMensagemUsuarioException);
                this.view.getTxtDesconto().setValor(this.view.valorDescontoAnterior);
            }
        } else if (evento.getSource() == this.view.getTxtPercentualDesconto() && this.view.percentualDescontoAnterior.compareTo(this.view.getTxtPercentualDesconto().getValor()) != 0) {
            try {
                BigDecimal percentualDesconto = this.view.getTxtPercentualDesconto().getValor();
                // Discount is the amount due times the percentage, divided by 100 at 2 decimals
                // with HALF_EVEN. Example: 12.5 percent of 120 gives 15.00. The value is validated
                // before anything is stored.
                BigDecimal valorDesconto = this.view.getValorParaPagar().multiply(percentualDesconto).divide(Util.CEM, 2, RoundingMode.HALF_EVEN);
                if (TipoFinanceiro.RECEBER.equals(this.view.tipoFinanceiro)) {
                    this.view.validaDesconto(valorDesconto);
                }
                // Both remembered values are updated together, so the next focus loss on either
                // field compares against a matching pair.
                this.view.percentualDescontoAnterior = percentualDesconto;
                this.view.valorDescontoAnterior = valorDesconto;
                this.view.getTxtDesconto().setValor(this.view.valorDescontoAnterior);
            }
            catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
                // Only the percentage field is restored; the stored discount and the discount
                // field keep their earlier accepted values.
                this.view.getTxtPercentualDesconto().setValor(this.view.percentualDescontoAnterior);
            }
        }
        // Runs on every focus loss, including unchanged or rejected input.
        this.view.atualizaSaldo();
    }
}
