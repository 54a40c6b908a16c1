/*
 * Holds one packaging's pricing within a promotion: the promotional value or percentage, plus cost
 * and margin figures (custo, cmv, markdown, markup, margin, acquisition cost and break-even
 * point), the unit of measure and the conversion factor. It links to the promotion, to the
 * promotion's product row and to the product by id. All accessors read or write their fields
 * directly, and no figure is derived from another here, so any relation among them is kept by the
 * caller.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class PromocaoEmbalagem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idPromocao;
    /**
     * valor and percentual are separate fields with no rule here tying one to the other; setting
     * one leaves the other as it was.
     */
    private BigDecimal valor;
    private BigDecimal percentual;
    private Long idEmbalagem;
    private BigDecimal custo;
    private BigDecimal percentualMarkdown;
    private BigDecimal percentualMarkup;
    private BigDecimal percentualMargem;
    private BigDecimal cmv;
    /**
     * Kept separate from valor; this class never copies or compares the two.
     */
    private BigDecimal valorPromocao;
    private BigDecimal custoAquisicao;
    private BigDecimal pontoEquilibrio;
    private Long idPromocaoProduto;
    private String unidadeMedida;
    /**
     * Null until set; nothing here applies it to valor, custo or any other figure.
     */
    private BigDecimal fatorConversao;
    private Long idProduto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdPromocao() {
        return idPromocao;
    }

    public void setIdPromocao(Long valor) {
        idPromocao = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public BigDecimal getPercentual() {
        return percentual;
    }

    public void setPercentual(BigDecimal valor) {
        percentual = valor;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public void setIdEmbalagem(Long valor) {
        idEmbalagem = valor;
    }

    public BigDecimal getCusto() {
        return custo;
    }

    public void setCusto(BigDecimal valor) {
        custo = valor;
    }

    public BigDecimal getPercentualMarkdown() {
        return percentualMarkdown;
    }

    public void setPercentualMarkdown(BigDecimal valor) {
        percentualMarkdown = valor;
    }

    public BigDecimal getPercentualMarkup() {
        return percentualMarkup;
    }

    public void setPercentualMarkup(BigDecimal valor) {
        percentualMarkup = valor;
    }

    public BigDecimal getPercentualMargem() {
        return percentualMargem;
    }

    public void setPercentualMargem(BigDecimal valor) {
        percentualMargem = valor;
    }

    public BigDecimal getCmv() {
        return cmv;
    }

    public void setCmv(BigDecimal valor) {
        cmv = valor;
    }

    public BigDecimal getValorPromocao() {
        return valorPromocao;
    }

    public void setValorPromocao(BigDecimal valor) {
        valorPromocao = valor;
    }

    public BigDecimal getCustoAquisicao() {
        return custoAquisicao;
    }

    public void setCustoAquisicao(BigDecimal valor) {
        custoAquisicao = valor;
    }

    public BigDecimal getPontoEquilibrio() {
        return pontoEquilibrio;
    }

    public void setPontoEquilibrio(BigDecimal valor) {
        pontoEquilibrio = valor;
    }

    public void setIdPromocaoProduto(Long valor) {
        idPromocaoProduto = valor;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String valor) {
        unidadeMedida = valor;
    }

    public BigDecimal getFatorConversao() {
        return fatorConversao;
    }

    public void setFatorConversao(BigDecimal valor) {
        fatorConversao = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }
}
