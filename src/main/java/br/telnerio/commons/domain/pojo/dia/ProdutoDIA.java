/*
 * Carries one product line of a DIA note: an IndiceCodigoProdutoDIA value, base and tax amounts,
 * several codes, descriptive texts, a multiplier and the codigosProdutoAcabado text. Getters and
 * setters simply copy values. The only logic is the overloaded setter that turns a list of
 * ProdutoEan into the codigoGeralProduto text.
 */
package br.telnerio.commons.domain.pojo.dia;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.enuns.IndiceCodigoProdutoDIA;

import java.math.BigDecimal;
import java.util.List;

public class ProdutoDIA extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private IndiceCodigoProdutoDIA indiceCodigoProduto;
    /**
     * Amounts are BigDecimal values, stored as given with no scale or rounding applied here.
     */
    private BigDecimal valorBaseCalculo;
    private BigDecimal valorImposto;
    private String codigoInterno;
    private String descricao;
    private String ean;
    private String ncm;
    private String codigoGeralProduto;
    private String codigoTipoTributacao;
    private BigDecimal valorMultiplicador;
    /**
     * Kept as one String; any structure inside it is not parsed here.
     */
    private String codigosProdutoAcabado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public IndiceCodigoProdutoDIA getIndiceCodigoProduto() {
        return indiceCodigoProduto;
    }

    public void setIndiceCodigoProduto(IndiceCodigoProdutoDIA valor) {
        indiceCodigoProduto = valor;
    }

    public BigDecimal getValorBaseCalculo() {
        return valorBaseCalculo;
    }

    public void setValorBaseCalculo(BigDecimal valor) {
        valorBaseCalculo = valor;
    }

    public BigDecimal getValorImposto() {
        return valorImposto;
    }

    public void setValorImposto(BigDecimal valor) {
        valorImposto = valor;
    }

    public String getCodigoInterno() {
        return codigoInterno;
    }

    public void setCodigoInterno(String valor) {
        codigoInterno = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setEan(String valor) {
        ean = valor;
    }

    public void setNcm(String valor) {
        ncm = valor;
    }

    public String getCodigoGeralProduto() {
        return codigoGeralProduto;
    }

    public void setCodigoGeralProduto(String valor) {
        codigoGeralProduto = valor;
    }

    /**
     * Stores String.valueOf of the list, which is its toString output, so the text follows the
     * list's and ProdutoEan's own formatting. The ternary keeps a null list as a null field
     * instead of the text String.valueOf would make. With two overloads, a bare literal null
     * argument is ambiguous and needs a cast.
     */
    public void setCodigoGeralProduto(List<ProdutoEan> valor) {
        codigoGeralProduto = valor == null ? null : String.valueOf(valor);
    }

    public String getCodigoTipoTributacao() {
        return codigoTipoTributacao;
    }

    public void setCodigoTipoTributacao(String valor) {
        codigoTipoTributacao = valor;
    }

    public BigDecimal getValorMultiplicador() {
        return valorMultiplicador;
    }

    public void setValorMultiplicador(BigDecimal valor) {
        valorMultiplicador = valor;
    }

    public String getCodigosProdutoAcabado() {
        return codigosProdutoAcabado;
    }

    public void setCodigosProdutoAcabado(String valor) {
        codigosProdutoAcabado = valor;
    }
}
