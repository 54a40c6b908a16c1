/*
 * Adds app-side data to the inherited TabelaDav state: a list of TabelaDavItem lines, stock
 * location, app order code and date, a signature byte array, extra amounts, split cash values and
 * a PagamentoREST list. All members are plain accessors with no validation. The only default is
 * the item list, created empty so it can be iterated without a null check, while pagamentos starts
 * null. Lists and the array are stored and returned by reference, so changes made through a getter
 * reach this object.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unico.importacao.TabelaDav;
import unico.importacao.TabelaDavItem;

/**
 * DAV recebido ou enviado pela API REST do aplicativo: a linha de DAV do layout de importacao mais o que so o
 * aplicativo informa (itens, codigo e data do pedido no aplicativo, assinatura, pagamentos, roteiro do vendedor).
 */
public class DavREST extends TabelaDav {

    /**
     * Created empty at construction; setItens replaces the reference without copying, so passing
     * null brings back the null case.
     */
    private List<TabelaDavItem> itens = new ArrayList<>();
    private Long idLocalEstoque;
    private String codigoMobile;
    private LocalDate dataPedidoMobile;
    /**
     * getAssinatura and setAssinatura pass the same array in and out with no copy, so writing into
     * the returned array changes the stored signature.
     */
    private byte[] assinatura;
    /**
     * Kept apart from the inherited values; nothing here adds it to any total.
     */
    private BigDecimal valorOutrasDespesas;
    private Long idRoteiroVendedor;
    /**
     * Stored as a raw Long; no mapping to a named type happens in this class.
     */
    private Long tipoPedido;
    /**
     * The four avista amounts are independent: 30 in cash and 70 by Pix are kept as given, with no
     * check against any DAV total.
     */
    private BigDecimal avistaDinheiro;
    private BigDecimal avistaOutros;
    private BigDecimal avistaPix;
    private BigDecimal avistaParcelamento;
    /**
     * Null until set, unlike itens, so readers must check for null before iterating.
     */
    private List<PagamentoREST> pagamentos;
    /**
     * valorDescontoItens is an amount and percentualDescontoSubtotal a percentage; neither is
     * derived from the other here.
     */
    private BigDecimal valorDescontoItens;
    private BigDecimal percentualDescontoSubtotal;

    /** Itens do DAV, como linhas do layout de importacao. */
    public List<TabelaDavItem> getItens() {
        return itens;
    }

    public void setItens(List<TabelaDavItem> itens) {
        this.itens = itens;
    }

    /** Local de estoque escolhido no aplicativo. */
    public Long getIdLocalEstoque() {
        return idLocalEstoque;
    }

    public void setIdLocalEstoque(Long idLocalEstoque) {
        this.idLocalEstoque = idLocalEstoque;
    }

    /** Codigo do pedido no aplicativo (evita importar o mesmo pedido duas vezes). */
    public String getCodigoMobile() {
        return codigoMobile;
    }

    public void setCodigoMobile(String codigoMobile) {
        this.codigoMobile = codigoMobile;
    }

    /** Data em que o pedido foi feito no aplicativo. */
    public LocalDate getDataPedidoMobile() {
        return dataPedidoMobile;
    }

    public void setDataPedidoMobile(LocalDate dataPedidoMobile) {
        this.dataPedidoMobile = dataPedidoMobile;
    }

    /** Assinatura do cliente colhida no aplicativo. */
    public byte[] getAssinatura() {
        return assinatura;
    }

    public void setAssinatura(byte[] assinatura) {
        this.assinatura = assinatura;
    }

    public BigDecimal getValorOutrasDespesas() {
        return valorOutrasDespesas;
    }

    public void setValorOutrasDespesas(BigDecimal valorOutrasDespesas) {
        this.valorOutrasDespesas = valorOutrasDespesas;
    }

    /** Visita do roteiro do vendedor em que o pedido foi feito. */
    public Long getIdRoteiroVendedor() {
        return idRoteiroVendedor;
    }

    public void setIdRoteiroVendedor(Long idRoteiroVendedor) {
        this.idRoteiroVendedor = idRoteiroVendedor;
    }

    public Long getTipoPedido() {
        return tipoPedido;
    }

    public void setTipoPedido(Long tipoPedido) {
        this.tipoPedido = tipoPedido;
    }

    /** Valores a vista por forma de pagamento. */
    public BigDecimal getAvistaDinheiro() {
        return avistaDinheiro;
    }

    public void setAvistaDinheiro(BigDecimal avistaDinheiro) {
        this.avistaDinheiro = avistaDinheiro;
    }

    public BigDecimal getAvistaOutros() {
        return avistaOutros;
    }

    public void setAvistaOutros(BigDecimal avistaOutros) {
        this.avistaOutros = avistaOutros;
    }

    public BigDecimal getAvistaPix() {
        return avistaPix;
    }

    public void setAvistaPix(BigDecimal avistaPix) {
        this.avistaPix = avistaPix;
    }

    public BigDecimal getAvistaParcelamento() {
        return avistaParcelamento;
    }

    public void setAvistaParcelamento(BigDecimal avistaParcelamento) {
        this.avistaParcelamento = avistaParcelamento;
    }

    public List<PagamentoREST> getPagamentos() {
        return pagamentos;
    }

    public void setPagamentos(List<PagamentoREST> pagamentos) {
        this.pagamentos = pagamentos;
    }

    public BigDecimal getValorDescontoItens() {
        return valorDescontoItens;
    }

    public void setValorDescontoItens(BigDecimal valorDescontoItens) {
        this.valorDescontoItens = valorDescontoItens;
    }

    public BigDecimal getPercentualDescontoSubtotal() {
        return percentualDescontoSubtotal;
    }

    public void setPercentualDescontoSubtotal(BigDecimal percentualDescontoSubtotal) {
        this.percentualDescontoSubtotal = percentualDescontoSubtotal;
    }
}
