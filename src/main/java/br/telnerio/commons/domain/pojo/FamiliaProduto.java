/*
 * Extends Hierarquia with pricing and commission settings for a product family. These are four
 * pauta quantities, minimum and maximum bounds for gross profit, markup and markdown, a purchase
 * day count, four commission rates, and the list of FamiliaProdutoPautaPreco rows. All accessors
 * only read or write their field. No bound is checked against its pair, so a minimum above its
 * maximum is stored as given.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.math.BigDecimal;
import java.util.List;

public class FamiliaProduto extends Hierarquia {

    private static final long serialVersionUID = 1L;
    /**
     * quantidadePauta1 to quantidadePauta4 are independent BigDecimal fields, null until set. They
     * sit beside pautasPreco, whose rows carry their own quantidade, and nothing here keeps the
     * two in agreement.
     */
    private BigDecimal quantidadePauta1;
    private BigDecimal quantidadePauta2;
    private BigDecimal quantidadePauta3;
    private BigDecimal quantidadePauta4;
    /**
     * The min/max pairs share names with the pricing bounds of Filial, but nothing in either class
     * reconciles a family's values with a branch's.
     */
    private BigDecimal lucroBrutoMinimo;
    private BigDecimal lucroBrutoMaximo;
    private BigDecimal percentualMarkupMinimo;
    private BigDecimal percentualMarkupMaximo;
    private BigDecimal percentualMarkdownMinimo;
    private BigDecimal percentualMarkdownMaximo;
    /**
     * Primitive int, so an unset value reads 0 rather than null, unlike the BigDecimal fields
     * around it.
     */
    private int qtdDiasCompra;
    /**
     * Four commission rates are kept separately (comissao, comissaoAPrazo, comissaoAVista,
     * comissaoQuitacao); choosing which one applies to a sale is left to callers.
     */
    private BigDecimal comissao;
    private BigDecimal comissaoAPrazo;
    private BigDecimal comissaoAVista;
    private BigDecimal comissaoQuitacao;
    @BDTransient
    private List<FamiliaProdutoPautaPreco> pautasPreco;

    public BigDecimal getQuantidadePauta1() {
        return quantidadePauta1;
    }

    public void setQuantidadePauta1(BigDecimal valor) {
        quantidadePauta1 = valor;
    }

    public BigDecimal getQuantidadePauta2() {
        return quantidadePauta2;
    }

    public void setQuantidadePauta2(BigDecimal valor) {
        quantidadePauta2 = valor;
    }

    public BigDecimal getQuantidadePauta3() {
        return quantidadePauta3;
    }

    public void setQuantidadePauta3(BigDecimal valor) {
        quantidadePauta3 = valor;
    }

    public BigDecimal getQuantidadePauta4() {
        return quantidadePauta4;
    }

    public void setQuantidadePauta4(BigDecimal valor) {
        quantidadePauta4 = valor;
    }

    public BigDecimal getLucroBrutoMinimo() {
        return lucroBrutoMinimo;
    }

    public void setLucroBrutoMinimo(BigDecimal valor) {
        lucroBrutoMinimo = valor;
    }

    public BigDecimal getLucroBrutoMaximo() {
        return lucroBrutoMaximo;
    }

    public void setLucroBrutoMaximo(BigDecimal valor) {
        lucroBrutoMaximo = valor;
    }

    public BigDecimal getPercentualMarkupMinimo() {
        return percentualMarkupMinimo;
    }

    public void setPercentualMarkupMinimo(BigDecimal valor) {
        percentualMarkupMinimo = valor;
    }

    public BigDecimal getPercentualMarkupMaximo() {
        return percentualMarkupMaximo;
    }

    public void setPercentualMarkupMaximo(BigDecimal valor) {
        percentualMarkupMaximo = valor;
    }

    public BigDecimal getPercentualMarkdownMinimo() {
        return percentualMarkdownMinimo;
    }

    public void setPercentualMarkdownMinimo(BigDecimal valor) {
        percentualMarkdownMinimo = valor;
    }

    public BigDecimal getPercentualMarkdownMaximo() {
        return percentualMarkdownMaximo;
    }

    public void setPercentualMarkdownMaximo(BigDecimal valor) {
        percentualMarkdownMaximo = valor;
    }

    public int getQtdDiasCompra() {
        return qtdDiasCompra;
    }

    public void setQtdDiasCompra(int valor) {
        qtdDiasCompra = valor;
    }

    public BigDecimal getComissao() {
        return comissao;
    }

    public void setComissao(BigDecimal valor) {
        comissao = valor;
    }

    public BigDecimal getComissaoAPrazo() {
        return comissaoAPrazo;
    }

    public void setComissaoAPrazo(BigDecimal valor) {
        comissaoAPrazo = valor;
    }

    public BigDecimal getComissaoAVista() {
        return comissaoAVista;
    }

    public void setComissaoAVista(BigDecimal valor) {
        comissaoAVista = valor;
    }

    public BigDecimal getComissaoQuitacao() {
        return comissaoQuitacao;
    }

    public void setComissaoQuitacao(BigDecimal valor) {
        comissaoQuitacao = valor;
    }

    public List<FamiliaProdutoPautaPreco> getPautasPreco() {
        return pautasPreco;
    }

    public void setPautasPreco(List<FamiliaProdutoPautaPreco> valor) {
        pautasPreco = valor;
    }
}
