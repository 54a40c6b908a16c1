/*
 * Plain data holder for one purchase order in a report: buyer and supplier with their codes,
 * document, issue and delivery dates, status, quantity, gross total, discount, net total, order id
 * and item lines.
 */
package br.telnerio.commons.modulo.compras.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import br.telnerio.commons.modulo.compras.relatorio.enumcompras.FiltroStatusPedidoCompra;

public class PedidoCompraRelatorioDado {

    private String comprador;
    private String codigoComprador;
    private String fornecedor;
    private String codigoFornecedor;
    /**
     * No default list, so the value is null until setListaItens. The setter stores the caller's
     * list itself, so later changes to it are seen here.
     */
    private List<PedidoCompraRelatorioDadoItem> listaItens;
    private String documento;
    private LocalDate emissao;
    private LocalDate entrega;
    /**
     * The status is typed with FiltroStatusPedidoCompra from the report filter package, not a
     * separate order-status type.
     */
    private FiltroStatusPedidoCompra status;
    /**
     * Quantity, gross total, discount and net total are stored as given. The class never derives
     * totalLiquido from totalBruto and desconto, and never checks that they agree.
     */
    private BigDecimal quantidade;
    private BigDecimal totalBruto;
    private BigDecimal desconto;
    private BigDecimal totalLiquido;
    /**
     * The order id lets a caller match this header with PedidoCompraRelatorioDadoItem rows, which
     * carry the same idPedidoCompra field.
     */
    private Long idPedidoCompra;

    public String getComprador() {
        return comprador;
    }

    public void setComprador(String comprador) {
        this.comprador = comprador;
    }

    public String getCodigoComprador() {
        return codigoComprador;
    }

    public void setCodigoComprador(String codigoComprador) {
        this.codigoComprador = codigoComprador;
    }

    public String getFornecedor() {
        return fornecedor;
    }

    public void setFornecedor(String fornecedor) {
        this.fornecedor = fornecedor;
    }

    public String getCodigoFornecedor() {
        return codigoFornecedor;
    }

    public void setCodigoFornecedor(String codigoFornecedor) {
        this.codigoFornecedor = codigoFornecedor;
    }

    public List<PedidoCompraRelatorioDadoItem> getListaItens() {
        return listaItens;
    }

    public void setListaItens(List<PedidoCompraRelatorioDadoItem> listaItens) {
        this.listaItens = listaItens;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public LocalDate getEmissao() {
        return emissao;
    }

    public void setEmissao(LocalDate emissao) {
        this.emissao = emissao;
    }

    public LocalDate getEntrega() {
        return entrega;
    }

    public void setEntrega(LocalDate entrega) {
        this.entrega = entrega;
    }

    public FiltroStatusPedidoCompra getStatus() {
        return status;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public BigDecimal getTotalBruto() {
        return totalBruto;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public BigDecimal getTotalLiquido() {
        return totalLiquido;
    }

    public Long getIdPedidoCompra() {
        return idPedidoCompra;
    }

    public void setIdPedidoCompra(Long idPedidoCompra) {
        this.idPedidoCompra = idPedidoCompra;
    }

    public void setDesconto(BigDecimal desconto) {
        this.desconto = desconto;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public void setStatus(FiltroStatusPedidoCompra status) {
        this.status = status;
    }

    public void setTotalBruto(BigDecimal totalBruto) {
        this.totalBruto = totalBruto;
    }

    public void setTotalLiquido(BigDecimal totalLiquido) {
        this.totalLiquido = totalLiquido;
    }
}
