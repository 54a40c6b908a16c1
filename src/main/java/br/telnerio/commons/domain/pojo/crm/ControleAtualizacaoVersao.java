/*
 * Holds one build entry in update control: the build string, a beta build string, a Long id
 * linking it to a series, and a BigDecimal named descricaoSerie that can only be read here.
 */
package br.telnerio.commons.domain.pojo.crm;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class ControleAtualizacaoVersao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String compilacao;
    private String compilacaoBeta;
    /**
     * The series link is a Long id; this class never loads the series it points to.
     */
    private Long idControleSerieAtualizacao;
    /**
     * Typed BigDecimal despite the name, and it has a getter but no setter in this class.
     */
    private BigDecimal descricaoSerie;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCompilacao() {
        return compilacao;
    }

    public void setCompilacao(String valor) {
        compilacao = valor;
    }

    public String getCompilacaoBeta() {
        return compilacaoBeta;
    }

    public void setCompilacaoBeta(String valor) {
        compilacaoBeta = valor;
    }

    public Long getIdControleSerieAtualizacao() {
        return idControleSerieAtualizacao;
    }

    public void setIdControleSerieAtualizacao(Long valor) {
        idControleSerieAtualizacao = valor;
    }

    public BigDecimal getDescricaoSerie() {
        return descricaoSerie;
    }
}
