/*
 * Keeps the note's discount percentage, discount value and net value consistent in the subtotal
 * panel. Focus gain snapshots all three fields. On focus loss, the field that fired is compared
 * with its snapshot. Only if it changed does atualizaValor derive the other two values, check the
 * allowed discount for sale notes, spread the discount over the items and recompute the note
 * total. A failure is reported, and the field that fired is marked invalid with the message.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.modulo.vendas.regranegocio.Desconto;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;

class NotaFiscalViewSubTotalCalculoDescontoListener
        extends FocusAdapter {
    /**
     * These snapshots are set only in focusGained. atualizaValor uses local variables of the same
     * names and never updates these fields.
     */
    private BigDecimal percentual = BigDecimal.ZERO;
    private BigDecimal valorDesconto = BigDecimal.ZERO;
    private BigDecimal valorLiquido = BigDecimal.ZERO;
    private static final int DEPOIS_PERCENTUAL = 0;
    private static final int DEPOIS_VALOR_DESCONTO = 1;
    private static final int DEPOIS_VALOR_LIQUIDO = 2;
    final NotaFiscalViewSubTotal outer;

    NotaFiscalViewSubTotalCalculoDescontoListener(NotaFiscalViewSubTotal subTotal) {
        this.outer = subTotal;
    }

    @Override
    public void focusGained(FocusEvent evento) {
        this.percentual = this.outer.getTxtPercentualDescontoNota().getValor();
        this.valorDesconto = this.outer.getTxtValorDescontoNota().getValor();
        this.valorLiquido = this.outer.getTxtValorLiquidoNota().getValor();
    }

    // Recalcula percentual, valor do desconto e valor liquido a partir do campo alterado
    private void atualizaValor(int campo) throws UnicoMensagemUsuarioException {
        if (!this.outer.getTransacao().isTranscaoEditavel()) {
            return;
        }

        BigDecimal percentualVenda = BigDecimal.ZERO;
        BigDecimal valorDesconto = BigDecimal.ZERO;
        BigDecimal valorLiquido = BigDecimal.ZERO;
        // The items' discount base is the reference for the percentage in every case, and for the
        // net value in cases 0 and 1.
        BigDecimal totalBrutoVendaProdutos = NotaFiscalRN.getInstance().buscarBaseDescontoDosItens(this.outer.getNotaFiscalView().getNotaFiscalItens(), Contexto.getInstance().getFilial());

        switch (campo) {
            case 0: {
                this.outer.getTxtPercentualDescontoNota();
                percentualVenda = this.outer.getTxtPercentualDescontoNota().getValor();
                valorDesconto = Util.valorDesconto(totalBrutoVendaProdutos, percentualVenda, 2);
                valorLiquido = totalBrutoVendaProdutos.subtract(valorDesconto);
                break;
            }
            // Discount entered. Example: base 200.00 and discount 30.00 give a net value of
            // 170.00, and the percentage comes from Util.percentual(30.00, 200.00).
            case 1: {
                this.outer.getTxtValorDescontoNota();
                valorDesconto = this.outer.getTxtValorDescontoNota().getValor();
                valorLiquido = totalBrutoVendaProdutos.subtract(valorDesconto);
                percentualVenda = Util.percentual(valorDesconto, totalBrutoVendaProdutos);
                break;
            }
            case 2: {
                this.outer.getTxtValorLiquidoNota();
                valorLiquido = this.outer.getTxtValorLiquidoNota().getValor();
                // Net entered: the discount is taken from the note's gross total, not the items'
                // base. Example: gross 250.00 and net 220.00 give a discount of 30.00. The
                // percentage is still computed against the items' base.
                valorDesconto = this.outer.getNotaFiscalView().getTotalBrutoNotaFiscal().subtract(valorLiquido);
                percentualVenda = Util.percentual(valorDesconto, totalBrutoVendaProdutos);
            }
        }

        // Only sale notes are checked. The check runs before any field is written, so if it
        // throws, the fields keep the user's input and focusLost marks the edited field invalid.
        if (this.outer.getNotaFiscalView().isNotaSaida()) {
            Desconto.getInstance().getDescontoPermitido(Contexto.getInstance().getSessao(), percentualVenda, this.outer.getNotaFiscalView().getPanelCabecalho().getComboCliente().getEntidade());
        }

        // The discount is spread over the items before the three fields are written and marked
        // valid. calculaTotalNotaFiscal runs last, so the total reflects the new discount.
        this.outer.calculaRateioDescontoSubTotal(valorDesconto);
        this.outer.getTxtPercentualDescontoNota().setValor(percentualVenda);
        this.outer.getTxtValorDescontoNota().setValor(valorDesconto);
        this.outer.getTxtValorLiquidoNota().setValor(valorLiquido);
        this.outer.getTxtPercentualDescontoNota().marcarValido();
        this.outer.getTxtValorDescontoNota().marcarValido();
        this.outer.getTxtValorLiquidoNota().marcarValido();

        this.outer.getNotaFiscalView().calculaTotalNotaFiscal();
    }

    @Override
    public void focusLost(FocusEvent evento) {
        UnicoFormComponent componente;

        try {
            if (evento.getSource() == this.outer.getTxtPercentualDescontoNota()) {
                if (this.percentual.compareTo(this.outer.getTxtPercentualDescontoNota().getValor()) != 0) {
                    this.atualizaValor(0);
                }
            }
            else if (evento.getSource() == this.outer.getTxtValorDescontoNota()) {
                if (this.valorDesconto.compareTo(this.outer.getTxtValorDescontoNota().getValor()) != 0) {
                    this.atualizaValor(1);
                }
            }
            else if (evento.getSource() == this.outer.getTxtValorLiquidoNota()) {
                if (this.valorLiquido.compareTo(this.outer.getTxtValorLiquidoNota().getValor()) == 0) return;
                this.atualizaValor(2);
            }
        }
        catch (UnicoMensagemUsuarioException e2) {
            UnicoTratamentoExcecao.tratarErro(e2);
            componente = (UnicoFormComponent)evento.getSource();
            componente.marcarInvalido(e2.getMessage());
        }
    }
}
