/*
 * Tracks the part of an invoice line taken into a consignment. It holds the line, the chosen
 * quantity against the line's total quantity, a selection flag, per-variation quantities, the
 * original line and a discount. The NotaFiscalItem constructor copies the line's quantity and
 * total and starts the chosen quantity at zero. getTotal then prorates that stored total by the
 * chosen quantity, while getPrecoUnitario reads the price from the original line instead.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

public class ItemConsignacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private NotaFiscalItem notaFiscalItem;
    private boolean selecao;
    private Produto itemProduto;
    private BigDecimal quantidade;
    private BigDecimal quantidadeTotal;
    private BigDecimal total;
    /**
     * Starts as an empty map, so callers can put entries without a null check unless
     * setListVariacaoQuantidade has replaced it.
     */
    @BDTransient
    private Map<Integer, Integer> listVariacaoQuantidade = new HashMap<>();
    private NotaFiscalItem notaFiscalItemOriginal;
    private BigDecimal desconto;

    public ItemConsignacao() {
    }

    /**
     * valor must not be null. Because quantidade starts at zero, getTotal reports 0.00 until a
     * quantity is chosen.
     */
    public ItemConsignacao(NotaFiscalItem valor) {
        this.notaFiscalItem = valor;
        this.quantidade = BigDecimal.ZERO;
        this.quantidadeTotal = valor.getQuantidade();
        this.total = valor.getTotal();
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public NotaFiscalItem getNotaFiscalItem() {
        return notaFiscalItem;
    }

    public boolean isSelecao() {
        return selecao;
    }

    public void setSelecao(boolean valor) {
        selecao = valor;
    }

    public Produto getItemProduto() {
        return itemProduto;
    }

    public void setItemProduto(Produto valor) {
        itemProduto = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public BigDecimal getQuantidadeTotal() {
        return quantidadeTotal;
    }

    public void setQuantidadeTotal(BigDecimal valor) {
        quantidadeTotal = valor;
    }

    /** Linha carregada da nota: o total da nota vale para a quantidade total; segue a quantidade escolhida. */
    public BigDecimal getTotal() {
        // Proration applies only when notaFiscalItem is set, every factor exists and
        // quantidadeTotal is nonzero, which avoids a division by zero; otherwise the stored total
        // is returned unchanged. Example: total 100.00, quantidadeTotal 3 and quantidade 1 give
        // 33.33 after HALF_EVEN rounding to two places.
        if (notaFiscalItem != null && total != null && quantidade != null && quantidadeTotal != null && quantidadeTotal.signum() != 0) {
            return total.multiply(quantidade).divide(quantidadeTotal, 2, RoundingMode.HALF_EVEN);
        }
        return total;
    }

    public void setTotal(BigDecimal valor) {
        total = valor;
    }

    public Map<Integer, Integer> getListVariacaoQuantidade() {
        return listVariacaoQuantidade;
    }

    public void setListVariacaoQuantidade(Map<Integer, Integer> valor) {
        listVariacaoQuantidade = valor;
    }

    public NotaFiscalItem getNotaFiscalItemOriginal() {
        return notaFiscalItemOriginal;
    }

    public void setNotaFiscalItemOriginal(NotaFiscalItem valor) {
        notaFiscalItemOriginal = valor;
    }

    public BigDecimal getPrecoUnitario() {
        // Yields null when no original line is set, rather than falling back to notaFiscalItem.
        return notaFiscalItemOriginal == null ? null : notaFiscalItemOriginal.getPrecoUnitario();
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal valor) {
        desconto = valor;
    }
}
