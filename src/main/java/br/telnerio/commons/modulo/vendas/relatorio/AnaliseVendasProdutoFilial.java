package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.domain.pojo.SaldoEstoque;
import java.math.BigDecimal;

public class AnaliseVendasProdutoFilial {

    private Long idFilial;
    private String codigoFilial;
    private BigDecimal quantidadeVendida;
    private BigDecimal quantidadeVendidaPromocao;
    private BigDecimal mediaVendasDiaria;
    private SaldoEstoque saldoEstoque;
    private BigDecimal cmvAtual;
    private BigDecimal precoAtual;
    private BigDecimal quantidadePedidoCompra;
    private BigDecimal quantidadeSugeridaCompra;
    private BigDecimal custoAtual;
    private boolean selecionado;

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long idFilial) {
        this.idFilial = idFilial;
    }

    public String getCodigoFilial() {
        return codigoFilial;
    }

    public void setCodigoFilial(String codigoFilial) {
        this.codigoFilial = codigoFilial;
    }

    public BigDecimal getQuantidadeVendida() {
        return quantidadeVendida;
    }

    public BigDecimal getQuantidadeVendidaPromocao() {
        return quantidadeVendidaPromocao;
    }

    public BigDecimal getMediaVendasDiaria() {
        return mediaVendasDiaria;
    }

    public void setMediaVendasDiaria(BigDecimal mediaVendasDiaria) {
        this.mediaVendasDiaria = mediaVendasDiaria;
    }

    public SaldoEstoque getSaldoEstoque() {
        return saldoEstoque;
    }

    public void setSaldoEstoque(SaldoEstoque saldoEstoque) {
        this.saldoEstoque = saldoEstoque;
    }

    public BigDecimal getCmvAtual() {
        return cmvAtual;
    }

    public void setCmvAtual(BigDecimal cmvAtual) {
        this.cmvAtual = cmvAtual;
    }

    public BigDecimal getPrecoAtual() {
        return precoAtual;
    }

    public void setPrecoAtual(BigDecimal precoAtual) {
        this.precoAtual = precoAtual;
    }

    public BigDecimal getQuantidadePedidoCompra() {
        return quantidadePedidoCompra;
    }

    public BigDecimal getQuantidadeSugeridaCompra() {
        return quantidadeSugeridaCompra;
    }

    public void setQuantidadeSugeridaCompra(BigDecimal quantidadeSugeridaCompra) {
        this.quantidadeSugeridaCompra = quantidadeSugeridaCompra;
    }

    public BigDecimal getCustoAtual() {
        return custoAtual;
    }

    public boolean getSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean selecionado) {
        this.selecionado = selecionado;
    }
}
