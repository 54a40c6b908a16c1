/*
 * Holds one branch's figures for a product in the product sales analysis: sold quantities and
 * amounts, regular and on promotion, stock, price, costs, purchase quantities and the decimal
 * places used to show them. A caller fills the fixed values through setters and feeds each sale
 * row through the soma methods and addDataVenda, so the totals grow only by addition. The class
 * does no rounding or derived math itself.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class AnaliseVendasProdutoFilial {

    private Long idFilial;
    private String codigoFilial;
    /**
     * These five totals start at BigDecimal.ZERO and have no setter, so they change only through
     * their soma methods.
     */
    private BigDecimal quantidadeVendida = BigDecimal.ZERO;
    private BigDecimal quantidadeVendidaPromocao = BigDecimal.ZERO;
    /**
     * The daily average and the suggested purchase are stored as given by their setters; nothing
     * here derives them from the sold quantities or the dates.
     */
    private BigDecimal mediaVendasDiaria = BigDecimal.ZERO;
    private BigDecimal saldoEstoque = BigDecimal.ZERO;
    private BigDecimal cmvAtual = BigDecimal.ZERO;
    private BigDecimal precoAtual = BigDecimal.ZERO;
    private BigDecimal quantidadePedidoCompra = BigDecimal.ZERO;
    private BigDecimal quantidadeSugeridaCompra = BigDecimal.ZERO;
    private BigDecimal custoAtual = BigDecimal.ZERO;
    private boolean selecionado;
    /**
     * Sale dates are appended as given, with no check for repeats or order, so the same day can
     * appear once per sale row.
     */
    private List<LocalDate> dataVendas = new ArrayList<>();
    private List<LocalDate> dataVendaPromocaos = new ArrayList<>();
    /**
     * The decimal places are only stored and returned; no value in this class is rounded with
     * them.
     */
    private int casasDecimaisCusto;
    private int casasDecimaisUnidade;
    private int casasDecimaisVenda;
    private BigDecimal custoAquisicaoAtual = BigDecimal.ZERO;
    private BigDecimal valorVendido = BigDecimal.ZERO;
    private BigDecimal valorVendidoPromocao = BigDecimal.ZERO;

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

    public BigDecimal getSaldoEstoque() {
        return saldoEstoque;
    }

    public void setSaldoEstoque(BigDecimal saldoEstoque) {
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

    /**
     * getSelecionado and isSelecionado read the same flag, so either accessor sees what
     * setSelecionado stored.
     */
    public boolean getSelecionado() {
        return selecionado;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean selecionado) {
        this.selecionado = selecionado;
    }

    public void addDataVenda(LocalDate valor) {
        dataVendas.add(valor);
    }

    public void addDataVendaPromocao(LocalDate valor) {
        dataVendaPromocaos.add(valor);
    }

    public void setCasasDecimaisCusto(int casasDecimaisCusto) {
        this.casasDecimaisCusto = casasDecimaisCusto;
    }

    public void setCasasDecimaisUnidade(int casasDecimaisUnidade) {
        this.casasDecimaisUnidade = casasDecimaisUnidade;
    }

    public void setCasasDecimaisVenda(int casasDecimaisVenda) {
        this.casasDecimaisVenda = casasDecimaisVenda;
    }

    public void setCustoAquisicaoAtual(BigDecimal custoAquisicaoAtual) {
        this.custoAquisicaoAtual = custoAquisicaoAtual;
    }

    public void setCustoAtual(BigDecimal custoAtual) {
        this.custoAtual = custoAtual;
    }

    /**
     * Adds valor to the running total; a null valor leaves it unchanged and a null total counts as
     * zero. Example: 0 plus 2.5 gives 2.5, then plus 1.50 gives 4.00, since BigDecimal addition
     * keeps the larger scale.
     */
    public void somaQuantidadePedidoCompra(BigDecimal valor) {
        if (valor != null) {
            quantidadePedidoCompra = (quantidadePedidoCompra == null ? BigDecimal.ZERO : quantidadePedidoCompra).add(valor);
        }
    }

    public void somaQuantidadeVendida(BigDecimal valor) {
        if (valor != null) {
            quantidadeVendida = (quantidadeVendida == null ? BigDecimal.ZERO : quantidadeVendida).add(valor);
        }
    }

    public void somaQuantidadeVendidaPromocao(BigDecimal valor) {
        if (valor != null) {
            quantidadeVendidaPromocao = (quantidadeVendidaPromocao == null ? BigDecimal.ZERO : quantidadeVendidaPromocao).add(valor);
        }
    }

    public void somaValorVendido(BigDecimal valor) {
        if (valor != null) {
            valorVendido = (valorVendido == null ? BigDecimal.ZERO : valorVendido).add(valor);
        }
    }

    public void somaValorVendidoPromocao(BigDecimal valor) {
        if (valor != null) {
            valorVendidoPromocao = (valorVendidoPromocao == null ? BigDecimal.ZERO : valorVendidoPromocao).add(valor);
        }
    }

    /**
     * Returns the list held by this object, not a copy, so changes made through it show in later
     * reads.
     */
    public List<LocalDate> getDataVendas() {
        return dataVendas;
    }

    public List<LocalDate> getDataVendaPromocaos() {
        return dataVendaPromocaos;
    }

    public int getCasasDecimaisCusto() {
        return casasDecimaisCusto;
    }

    public int getCasasDecimaisUnidade() {
        return casasDecimaisUnidade;
    }

    public int getCasasDecimaisVenda() {
        return casasDecimaisVenda;
    }

    public BigDecimal getCustoAquisicaoAtual() {
        return custoAquisicaoAtual;
    }

    public BigDecimal getValorVendido() {
        return valorVendido;
    }

    public BigDecimal getValorVendidoPromocao() {
        return valorVendidoPromocao;
    }
}
