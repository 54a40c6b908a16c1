package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;

public class RegistroDetalheAuxRelRankingVendas {

    private boolean quantidade;
    private BigDecimal valorTotal;
    private BigDecimal valorTotalBruto;
    private BigDecimal valorICMS;
    private BigDecimal valorICMSST;
    private BigDecimal valorIPI;
    private BigDecimal valorPis;
    private BigDecimal valorCofins;
    private BigDecimal custoTotal;
    private BigDecimal lucro;
    private String outrosValores;
    private BigDecimal valorTotalLiquido;
    private BigDecimal valorDesconto;
    private int casasDecimaisProduto;
    private int casasDecimaisCustoProduto;
    private String codigoProduto;
    private String nomeProduto;
    private String unidadeMedida;
    private String ippt;
    private BigDecimal precoMedio;
    private BigDecimal custoIndireto;
    private BigDecimal outrasDespesas;
    private String outrosImpostos;
    private BigDecimal comissao;
    private BigDecimal custoCalculado;
    private boolean precoCusto;
    private LocalDate dataEmissao;
    private BigDecimal percentualCustoIndireto;
    private BigDecimal percentualOutrasDespesas;
    private BigDecimal percentualOutrosImpostos;
    private BigDecimal percentualComissao;
    private BigDecimal percentualOutrasDespesasDevolvido;
    private BigDecimal percentualOutrosImpostosDevolvido;
    private BigDecimal percentualComissaoDevolvido;
    private Long idProduto;
    private boolean abarterDevolucao;

    public boolean getQuantidade() {
        return quantidade;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public BigDecimal getValorTotalBruto() {
        return valorTotalBruto;
    }

    public BigDecimal getValorICMS() {
        return valorICMS;
    }

    public BigDecimal getValorICMSST() {
        return valorICMSST;
    }

    public BigDecimal getValorIPI() {
        return valorIPI;
    }

    public BigDecimal getValorPis() {
        return valorPis;
    }

    public BigDecimal getValorCofins() {
        return valorCofins;
    }

    public BigDecimal getCustoTotal() {
        return custoTotal;
    }

    public BigDecimal getLucro() {
        return lucro;
    }

    public String getOutrosValores() {
        return outrosValores;
    }

    public BigDecimal getValorTotalLiquido() {
        return valorTotalLiquido;
    }

    public BigDecimal getValorDesconto() {
        return valorDesconto;
    }

    public int getCasasDecimaisProduto() {
        return casasDecimaisProduto;
    }

    public void setCasasDecimaisProduto(int casasDecimaisProduto) {
        this.casasDecimaisProduto = casasDecimaisProduto;
    }

    public int getCasasDecimaisCustoProduto() {
        return casasDecimaisCustoProduto;
    }

    public void setCasasDecimaisCustoProduto(int casasDecimaisCustoProduto) {
        this.casasDecimaisCustoProduto = casasDecimaisCustoProduto;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String nomeProduto) {
        this.nomeProduto = nomeProduto;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public String getIppt() {
        return ippt;
    }

    public void setIppt(String ippt) {
        this.ippt = ippt;
    }

    public BigDecimal getPrecoMedio() {
        return precoMedio;
    }

    public BigDecimal getCustoIndireto() {
        return custoIndireto;
    }

    public BigDecimal getOutrasDespesas() {
        return outrasDespesas;
    }

    public String getOutrosImpostos() {
        return outrosImpostos;
    }

    public BigDecimal getComissao() {
        return comissao;
    }

    public BigDecimal getCustoCalculado() {
        return custoCalculado;
    }

    public boolean getPrecoCusto() {
        return precoCusto;
    }

    public LocalDate getDataEmissao() {
        return dataEmissao;
    }

    public void setDataEmissao(LocalDate dataEmissao) {
        this.dataEmissao = dataEmissao;
    }

    public BigDecimal getPercentualCustoIndireto() {
        return percentualCustoIndireto;
    }

    public void setPercentualCustoIndireto(BigDecimal percentualCustoIndireto) {
        this.percentualCustoIndireto = percentualCustoIndireto;
    }

    public BigDecimal getPercentualOutrasDespesas() {
        return percentualOutrasDespesas;
    }

    public void setPercentualOutrasDespesas(BigDecimal percentualOutrasDespesas) {
        this.percentualOutrasDespesas = percentualOutrasDespesas;
    }

    public BigDecimal getPercentualOutrosImpostos() {
        return percentualOutrosImpostos;
    }

    public void setPercentualOutrosImpostos(BigDecimal percentualOutrosImpostos) {
        this.percentualOutrosImpostos = percentualOutrosImpostos;
    }

    public BigDecimal getPercentualComissao() {
        return percentualComissao;
    }

    public void setPercentualComissao(BigDecimal percentualComissao) {
        this.percentualComissao = percentualComissao;
    }

    public BigDecimal getPercentualOutrasDespesasDevolvido() {
        return percentualOutrasDespesasDevolvido;
    }

    public void setPercentualOutrasDespesasDevolvido(BigDecimal percentualOutrasDespesasDevolvido) {
        this.percentualOutrasDespesasDevolvido = percentualOutrasDespesasDevolvido;
    }

    public BigDecimal getPercentualOutrosImpostosDevolvido() {
        return percentualOutrosImpostosDevolvido;
    }

    public void setPercentualOutrosImpostosDevolvido(BigDecimal percentualOutrosImpostosDevolvido) {
        this.percentualOutrosImpostosDevolvido = percentualOutrosImpostosDevolvido;
    }

    public BigDecimal getPercentualComissaoDevolvido() {
        return percentualComissaoDevolvido;
    }

    public void setPercentualComissaoDevolvido(BigDecimal percentualComissaoDevolvido) {
        this.percentualComissaoDevolvido = percentualComissaoDevolvido;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long idProduto) {
        this.idProduto = idProduto;
    }

    public boolean getAbarterDevolucao() {
        return abarterDevolucao;
    }

    public void setAbarterDevolucao(boolean abarterDevolucao) {
        this.abarterDevolucao = abarterDevolucao;
    }
}
