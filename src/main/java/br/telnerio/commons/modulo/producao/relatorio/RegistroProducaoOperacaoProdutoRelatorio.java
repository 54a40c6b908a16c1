/*
 * Plain carrier for one product line of a production operation in a report: product code and
 * description, unit as both id and text, composition and loss percentages, phase description and
 * id, operation description, sequence and quantity. It has no logic; each getter returns exactly
 * what the matching setter stored.
 */
package br.telnerio.commons.modulo.producao.relatorio;

import java.math.BigDecimal;

public class RegistroProducaoOperacaoProdutoRelatorio {

    private String codigoProduto;
    private String descricaoProduto;
    /**
     * idUnidadeMedida and unidadeMedida are set separately, and nothing here keeps the id and the
     * text in step.
     */
    private Long idUnidadeMedida;
    /**
     * Percentages are BigDecimal with no scale or range enforced; both may stay null.
     */
    private BigDecimal percentualComposicao;
    private BigDecimal percentualPerda;
    private String descricaoFaseOperacao;
    /**
     * Boxed Integer, so an unset sequence reads as null, not 0.
     */
    private Integer sequencia;
    /**
     * The only field with a starting value: readers get an empty string instead of null until the
     * setter runs. Every other field starts null.
     */
    private String descricaoOperacaoProducao = "";
    /**
     * Kept apart from descricaoFaseOperacao; the class never derives one from the other.
     */
    private Long idFaseOperacaoOrdemProducao;
    private String unidadeMedida;
    private BigDecimal quantidade;

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public void setDescricaoProduto(String descricaoProduto) {
        this.descricaoProduto = descricaoProduto;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public void setIdUnidadeMedida(Long idUnidadeMedida) {
        this.idUnidadeMedida = idUnidadeMedida;
    }

    public BigDecimal getPercentualComposicao() {
        return percentualComposicao;
    }

    public void setPercentualComposicao(BigDecimal percentualComposicao) {
        this.percentualComposicao = percentualComposicao;
    }

    public BigDecimal getPercentualPerda() {
        return percentualPerda;
    }

    public void setPercentualPerda(BigDecimal percentualPerda) {
        this.percentualPerda = percentualPerda;
    }

    public String getDescricaoFaseOperacao() {
        return descricaoFaseOperacao;
    }

    public void setDescricaoFaseOperacao(String descricaoFaseOperacao) {
        this.descricaoFaseOperacao = descricaoFaseOperacao;
    }

    public Integer getSequencia() {
        return sequencia;
    }

    public String getDescricaoOperacaoProducao() {
        return descricaoOperacaoProducao;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setDescricaoOperacaoProducao(String descricaoOperacaoProducao) {
        this.descricaoOperacaoProducao = descricaoOperacaoProducao;
    }

    public void setSequencia(Integer sequencia) {
        this.sequencia = sequencia;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public Long getIdFaseOperacaoOrdemProducao() {
        return idFaseOperacaoOrdemProducao;
    }

    public void setIdFaseOperacaoOrdemProducao(Long idFaseOperacaoOrdemProducao) {
        this.idFaseOperacaoOrdemProducao = idFaseOperacaoOrdemProducao;
    }
}
