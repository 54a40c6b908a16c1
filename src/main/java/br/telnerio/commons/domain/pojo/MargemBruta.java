/*
 * Carries the figures for one gross margin line: cost, gross and net price, discount, surcharge,
 * item and product quantities and the document they come from, each amount with its number of
 * decimal places. Only getMargemBruta derives a value; every other getter returns what was stored,
 * so percentualMargemBruta is not recomputed when custo or precoLiquido change.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class MargemBruta extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal custo;
    /**
     * The casasDecimais fields are plain ints, 0 until set, and only travel with the values;
     * nothing here rounds custo, the prices or the quantities to them.
     */
    private int casasDecimaisCusto;
    private BigDecimal precoBruto;
    private int casasDecimaisPreco;
    private BigDecimal desconto;
    private BigDecimal acrescimo;
    private BigDecimal percentualMargemBruta;
    private BigDecimal precoLiquido;
    private BigDecimal quantidadeItens;
    private BigDecimal quantidadeProdutos;
    private int casasDecimaisQuantidade;
    private Long documento;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getCusto() {
        return custo;
    }

    public int getCasasDecimaisCusto() {
        return casasDecimaisCusto;
    }

    public BigDecimal getPrecoBruto() {
        return precoBruto;
    }

    public int getCasasDecimaisPreco() {
        return casasDecimaisPreco;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public BigDecimal getAcrescimo() {
        return acrescimo;
    }

    /** Preco liquido menos o custo. */
    public BigDecimal getMargemBruta() {
        // A missing operand yields zero instead of a NullPointerException. Only precoLiquido and
        // custo enter the result: desconto, acrescimo and the quantities are not applied, and it
        // is not rounded to casasDecimaisPreco. Example: 12.50 minus 8.3 gives 4.20, since
        // subtract keeps the larger scale, and 5.00 minus 7.00 gives -2.00.
        if (precoLiquido == null || custo == null) {
            return BigDecimal.ZERO;
        }
        return precoLiquido.subtract(custo);
    }

    public BigDecimal getPercentualMargemBruta() {
        return percentualMargemBruta;
    }

    public BigDecimal getPrecoLiquido() {
        return precoLiquido;
    }

    public BigDecimal getQuantidadeItens() {
        return quantidadeItens;
    }

    public BigDecimal getQuantidadeProdutos() {
        return quantidadeProdutos;
    }

    public int getCasasDecimaisQuantidade() {
        return casasDecimaisQuantidade;
    }

    public Long getDocumento() {
        return documento;
    }

    public void setCusto(BigDecimal valor) {
        custo = valor;
    }

    public void setCasasDecimaisCusto(int valor) {
        casasDecimaisCusto = valor;
    }

    public void setPrecoBruto(BigDecimal valor) {
        precoBruto = valor;
    }

    public void setCasasDecimaisPreco(int valor) {
        casasDecimaisPreco = valor;
    }

    public void setDesconto(BigDecimal valor) {
        desconto = valor;
    }

    public void setAcrescimo(BigDecimal valor) {
        acrescimo = valor;
    }

    public void setPercentualMargemBruta(BigDecimal valor) {
        percentualMargemBruta = valor;
    }

    public void setPrecoLiquido(BigDecimal valor) {
        precoLiquido = valor;
    }

    public void setQuantidadeItens(BigDecimal valor) {
        quantidadeItens = valor;
    }

    public void setQuantidadeProdutos(BigDecimal valor) {
        quantidadeProdutos = valor;
    }

    public void setCasasDecimaisQuantidade(int valor) {
        casasDecimaisQuantidade = valor;
    }

    public void setDocumento(Long valor) {
        documento = valor;
    }
}
