/*
 * A flat record for one product line of the sales analysis report: product and branch identifiers,
 * decimal-place counts, sales value, quantity, cmv, cost and margin figures, a display flag and a
 * group label. Every value is stored as given. No value here is derived from another, so margins,
 * averages and adjusted profit must be filled in by whoever builds the record. Only custoTotal
 * starts at zero; the other BigDecimal fields are null until set.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

public class RegistroDetalheAuxRelAnaliseVendas {

    /**
     * Decimal-place counts default to 0 and are only stored, never used for rounding here.
     */
    private int casasDecimaisCustoProduto;
    private int casasDecimaisProduto;
    private String codigoProduto;
    /**
     * The Long ids are nullable and not checked against each other.
     */
    private Long idFilial;
    private Long idHierarquia;
    private Long idProduto;
    private String nomeProduto;
    /**
     * These BigDecimal fields have no initial value, so reading one that was never set gives null,
     * not zero.
     */
    private BigDecimal valorLiquido;
    private BigDecimal valorTotal;
    private BigDecimal quantidade;
    private BigDecimal cmv;
    private BigDecimal custoAquisicao;
    private BigDecimal precoCusto;
    /**
     * Stored as given; unlike RankingVendasProdutoAgrupado, nothing here computes profit from
     * valorTotal and cmv.
     */
    private BigDecimal lucroAjustado;
    private BigDecimal custoAquisicaoMedio;
    private BigDecimal mediaCmv;
    private BigDecimal precoAtual;
    private BigDecimal margem1;
    /**
     * The only amount that starts at zero, so getCustoTotal returns zero rather than null until
     * set.
     */
    private BigDecimal custoTotal = BigDecimal.ZERO;
    /**
     * Defaults to false, so the record is not marked for display unless setMostraProduto(true) is
     * called.
     */
    private boolean mostraProduto;
    /**
     * A stored percentage with no zero-value guard or calculation here; it holds exactly what was
     * set.
     */
    private BigDecimal percentualMargem;
    private BigDecimal margemPontoEquilibrio;
    private String grupo;

    public int getCasasDecimaisCustoProduto() {
        return casasDecimaisCustoProduto;
    }

    public void setCasasDecimaisCustoProduto(int casasDecimaisCustoProduto) {
        this.casasDecimaisCustoProduto = casasDecimaisCustoProduto;
    }

    public int getCasasDecimaisProduto() {
        return casasDecimaisProduto;
    }

    public void setCasasDecimaisProduto(int casasDecimaisProduto) {
        this.casasDecimaisProduto = casasDecimaisProduto;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long idFilial) {
        this.idFilial = idFilial;
    }

    public Long getIdHierarquia() {
        return idHierarquia;
    }

    public void setIdHierarquia(Long idHierarquia) {
        this.idHierarquia = idHierarquia;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long idProduto) {
        this.idProduto = idProduto;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String nomeProduto) {
        this.nomeProduto = nomeProduto;
    }

    public BigDecimal getValorLiquido() {
        return valorLiquido;
    }

    public void setValorLiquido(BigDecimal valorLiquido) {
        this.valorLiquido = valorLiquido;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public BigDecimal getCmv() {
        return cmv;
    }

    public void setCmv(BigDecimal cmv) {
        this.cmv = cmv;
    }

    public BigDecimal getCustoAquisicao() {
        return custoAquisicao;
    }

    public void setCustoAquisicao(BigDecimal custoAquisicao) {
        this.custoAquisicao = custoAquisicao;
    }

    public BigDecimal getPrecoCusto() {
        return precoCusto;
    }

    public void setPrecoCusto(BigDecimal precoCusto) {
        this.precoCusto = precoCusto;
    }

    public BigDecimal getLucroAjustado() {
        return lucroAjustado;
    }

    public void setLucroAjustado(BigDecimal lucroAjustado) {
        this.lucroAjustado = lucroAjustado;
    }

    public BigDecimal getCustoAquisicaoMedio() {
        return custoAquisicaoMedio;
    }

    public void setCustoAquisicaoMedio(BigDecimal custoAquisicaoMedio) {
        this.custoAquisicaoMedio = custoAquisicaoMedio;
    }

    public BigDecimal getMediaCmv() {
        return mediaCmv;
    }

    public void setMediaCmv(BigDecimal mediaCmv) {
        this.mediaCmv = mediaCmv;
    }

    public BigDecimal getPrecoAtual() {
        return precoAtual;
    }

    public void setPrecoAtual(BigDecimal precoAtual) {
        this.precoAtual = precoAtual;
    }

    public BigDecimal getMargem1() {
        return margem1;
    }

    public void setMargem1(BigDecimal margem1) {
        this.margem1 = margem1;
    }

    /**
     * Zero by default, or whatever setCustoTotal last stored.
     */
    public BigDecimal getCustoTotal() {
        return custoTotal;
    }

    public boolean isMostraProduto() {
        return mostraProduto;
    }

    public void setMostraProduto(boolean mostraProduto) {
        this.mostraProduto = mostraProduto;
    }

    public BigDecimal getPercentualMargem() {
        return percentualMargem;
    }

    public void setPercentualMargem(BigDecimal percentualMargem) {
        this.percentualMargem = percentualMargem;
    }

    public BigDecimal getMargemPontoEquilibrio() {
        return margemPontoEquilibrio;
    }

    public void setMargemPontoEquilibrio(BigDecimal margemPontoEquilibrio) {
        this.margemPontoEquilibrio = margemPontoEquilibrio;
    }

    public String getGrupo() {
        return grupo;
    }

    /**
     * Accepts null, which replaces the initial zero.
     */
    public void setCustoTotal(BigDecimal custoTotal) {
        this.custoTotal = custoTotal;
    }

    public void setGrupo(String grupo) {
        this.grupo = grupo;
    }
}
