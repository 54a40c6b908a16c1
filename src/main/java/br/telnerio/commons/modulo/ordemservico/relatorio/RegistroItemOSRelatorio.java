/*
 * Row of the service-order item report: one plain holder per item with the order code, the
 * product's registration type, code, name and unit, the quantities, the monetary values, the
 * technician and the order date. Every setter stores its value as given and every getter returns
 * it, with no validation or computation, so whatever fills the report must keep the values
 * consistent with each other.
 */
package br.telnerio.commons.modulo.ordemservico.relatorio;

import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import java.math.BigDecimal;
import java.time.LocalDate;

public class RegistroItemOSRelatorio {

    private String codigoOS;
    private TipoRegistroProduto tipoRegistroProduto;
    private String codigoProduto;
    private String nomeProduto;
    private String unidadeMedidaProduto;
    /**
     * Numeric quantity; the text form in hours is kept separately in quantidadeHora and is not
     * derived from this value.
     */
    private BigDecimal quantidade;
    private String quantidadeHora;
    private BigDecimal preco;
    /**
     * Gross total, discount and net total are independent fields: nothing here computes
     * totalLiquido from totalBruto minus desconto, so code setting one must set the others to
     * match.
     */
    private BigDecimal totalBruto;
    private BigDecimal desconto;
    private BigDecimal totalLiquido;
    private String tecnico;
    /**
     * A date without time of day, held as LocalDate.
     */
    private LocalDate dataordemservico;

    public String getCodigoOS() {
        return codigoOS;
    }

    public void setCodigoOS(String codigoOS) {
        this.codigoOS = codigoOS;
    }

    public TipoRegistroProduto getTipoRegistroProduto() {
        return tipoRegistroProduto;
    }

    public void setTipoRegistroProduto(TipoRegistroProduto tipoRegistroProduto) {
        this.tipoRegistroProduto = tipoRegistroProduto;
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

    public String getUnidadeMedidaProduto() {
        return unidadeMedidaProduto;
    }

    public void setUnidadeMedidaProduto(String unidadeMedidaProduto) {
        this.unidadeMedidaProduto = unidadeMedidaProduto;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public String getQuantidadeHora() {
        return quantidadeHora;
    }

    public void setQuantidadeHora(String quantidadeHora) {
        this.quantidadeHora = quantidadeHora;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal preco) {
        this.preco = preco;
    }

    public BigDecimal getTotalBruto() {
        return totalBruto;
    }

    public void setTotalBruto(BigDecimal totalBruto) {
        this.totalBruto = totalBruto;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal desconto) {
        this.desconto = desconto;
    }

    public BigDecimal getTotalLiquido() {
        return totalLiquido;
    }

    public void setTotalLiquido(BigDecimal totalLiquido) {
        this.totalLiquido = totalLiquido;
    }

    public String getTecnico() {
        return tecnico;
    }

    public void setTecnico(String tecnico) {
        this.tecnico = tecnico;
    }

    public LocalDate getDataordemservico() {
        return dataordemservico;
    }

    public void setDataordemservico(LocalDate dataordemservico) {
        this.dataordemservico = dataordemservico;
    }
}
