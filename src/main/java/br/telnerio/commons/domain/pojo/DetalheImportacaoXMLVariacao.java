/*
 * Extends DetalheImportacaoXML with quantities, grid row and column ids, a list of Variacao
 * objects and a string. Every accessor is a plain read or write except
 * getQuantidadeUnidadePrincipal, which falls back to quantidade.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoDetalheImportacaoXML;

import java.math.BigDecimal;
import java.util.List;

public class DetalheImportacaoXMLVariacao extends DetalheImportacaoXML {

    private static final long serialVersionUID = 1L;

    private BigDecimal quantidadeUnidadePrincipal;
    @BDTransient
    private List<Variacao> variacoes;
    private Long idGradeColuna;
    private Long idGradeLinha;
    @BDTransient
    private String variacaoNova;
    private BigDecimal quantidade;

    /**
     * Returns quantidadeUnidadePrincipal when it is set, otherwise quantidade. For example, with
     * the field null and quantidade 5 the result is 5; the result is null only when both are null.
     * The setter writes the field alone, so setting it back to null restores the fallback.
     */
    public BigDecimal getQuantidadeUnidadePrincipal() {
        return quantidadeUnidadePrincipal != null ? quantidadeUnidadePrincipal : quantidade;
    }

    public void setQuantidadeUnidadePrincipal(BigDecimal valor) {
        quantidadeUnidadePrincipal = valor;
    }

    public List<Variacao> getVariacoes() {
        return variacoes;
    }

    public void setVariacoes(List<Variacao> valor) {
        variacoes = valor;
    }

    public Long getIdGradeColuna() {
        return idGradeColuna;
    }

    public void setIdGradeColuna(Long valor) {
        idGradeColuna = valor;
    }

    public Long getIdGradeLinha() {
        return idGradeLinha;
    }

    public void setIdGradeLinha(Long valor) {
        idGradeLinha = valor;
    }

    public String getVariacaoNova() {
        return variacaoNova;
    }

    public void setVariacaoNova(String valor) {
        variacaoNova = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

}
