/*
 * Holds one purchase order header: status, supplier, branch, dates, totals, freight and carrier
 * choices, plus a list of items. Two Long fields, idPedidoCompraPai and idPedidoCompraPrincipal,
 * point at other orders, and each is set on its own. Apart from getFrete, which turns a null
 * freight into ZERO, every accessor passes its field through unchanged. Nothing here keeps
 * valorTotal, valorTotalGeral or the tax totals consistent with the items.
 */
package br.telnerio.commons.domain.pojo.compras;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.StatusPedidoCompra;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class PedidoCompra extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private StatusPedidoCompra status;
    private Long codigo;
    private Long idFornecedor;
    private BigDecimal valorTotal;
    /**
     * Null until setItens is called, unlike CotacaoCompra's lists, which start empty. Callers must
     * check for null before iterating.
     */
    @BDTransient
    private List<PedidoCompraItem> itens;
    private Long idNotaFiscal;
    private String observacao;
    private BigDecimal frete;
    private Long idCfop;
    private Long idCondicaoPagamento;
    private Long idFilial;
    private LocalDate dataEmissao;
    /**
     * These amounts are stored exactly as given. No code in this class derives them from the items
     * or from each other.
     */
    private BigDecimal valorIcmsST;
    private BigDecimal valorIpi;
    private BigDecimal valorTotalGeral;
    private Long idPedidoCompraPai;
    private LocalDate dataPrevisaoEntrega;
    private BigDecimal desconto;
    private Long idUsuario;
    private Long idPedidoCompraPrincipal;
    private Long idComprador;
    private LocalDate dataFaturamento;
    /**
     * Primitive flag, false on a new instance.
     */
    private boolean selecionado;
    /**
     * The freight type and the carrier id are stored independently; nothing here ties one to the
     * other.
     */
    private TipoFrete tipoFrete;
    private Long idTransportadora;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public StatusPedidoCompra getStatus() {
        return status;
    }

    public void setStatus(StatusPedidoCompra valor) {
        status = valor;
    }

    public Long getCodigo() {
        return codigo;
    }

    public void setCodigo(Long valor) {
        codigo = valor;
    }

    public Long getIdFornecedor() {
        return idFornecedor;
    }

    public void setIdFornecedor(Long valor) {
        idFornecedor = valor;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valor) {
        valorTotal = valor;
    }

    public List<PedidoCompraItem> getItens() {
        return itens;
    }

    public void setItens(List<PedidoCompraItem> valor) {
        itens = valor;
    }

    public void setIdNotaFiscal(Long valor) {
        idNotaFiscal = valor;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public BigDecimal getFrete() {
        // Returns ZERO for a null freight, so sums need no null check. As a result, a stored null
        // and a stored zero look the same through this getter.
        return frete == null ? BigDecimal.ZERO : frete;
    }

    public void setFrete(BigDecimal valor) {
        frete = valor;
    }

    public Long getIdCfop() {
        return idCfop;
    }

    public void setIdCfop(Long valor) {
        idCfop = valor;
    }

    public Long getIdCondicaoPagamento() {
        return idCondicaoPagamento;
    }

    public void setIdCondicaoPagamento(Long valor) {
        idCondicaoPagamento = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public LocalDate getDataEmissao() {
        return dataEmissao;
    }

    public void setDataEmissao(LocalDate valor) {
        dataEmissao = valor;
    }

    public void setValorIcmsST(BigDecimal valor) {
        valorIcmsST = valor;
    }

    public void setValorIpi(BigDecimal valor) {
        valorIpi = valor;
    }

    public void setValorTotalGeral(BigDecimal valor) {
        valorTotalGeral = valor;
    }

    public Long getIdPedidoCompraPai() {
        return idPedidoCompraPai;
    }

    public void setIdPedidoCompraPai(Long valor) {
        idPedidoCompraPai = valor;
    }

    public LocalDate getDataPrevisaoEntrega() {
        return dataPrevisaoEntrega;
    }

    public void setDataPrevisaoEntrega(LocalDate valor) {
        dataPrevisaoEntrega = valor;
    }

    public BigDecimal getDesconto() {
        // Unlike getFrete, returns null when no discount was set.
        return desconto;
    }

    public void setDesconto(BigDecimal valor) {
        desconto = valor;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public Long getIdPedidoCompraPrincipal() {
        return idPedidoCompraPrincipal;
    }

    public void setIdPedidoCompraPrincipal(Long valor) {
        idPedidoCompraPrincipal = valor;
    }

    public void setIdComprador(Long valor) {
        idComprador = valor;
    }

    public LocalDate getDataFaturamento() {
        return dataFaturamento;
    }

    public void setDataFaturamento(LocalDate valor) {
        dataFaturamento = valor;
    }

    public void setSelecionado(boolean valor) {
        selecionado = valor;
    }

    public TipoFrete getTipoFrete() {
        return tipoFrete;
    }

    public Long getIdTransportadora() {
        return idTransportadora;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setTipoFrete(TipoFrete valor) {
        tipoFrete = valor;
    }

    public void setIdTransportadora(Long valor) {
        idTransportadora = valor;
    }
}
