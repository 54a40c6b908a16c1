/*
 * Holds one TrocaPdv record for AbstractPojo: its TrocaPdvItem list, four BigDecimal amounts, and
 * the ids idOperacao, idOperacaoTroca and idDevolucao. It is a passive carrier in which each
 * accessor reads or writes a single field, and nothing totals the items or checks the amounts
 * against them.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.pafecf.TrocaPdvItem;

import java.math.BigDecimal;
import java.util.List;

public class TrocaPdv extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    @BDTransient
    private List<TrocaPdvItem> itens;
    /**
     * The four amounts are independent fields with nothing derived between them. Setting
     * valorBruto, desconto or acrescimo never updates valorLiquido, so whoever fills the record
     * must set each one.
     */
    private BigDecimal valorBruto;
    private BigDecimal desconto;
    private BigDecimal acrescimo;
    private BigDecimal valorLiquido;
    /**
     * These three are plain Long ids, so no related objects are loaded here, and each stays null
     * until its setter runs.
     */
    private Long idOperacao;
    private Long idOperacaoTroca;
    private Long idDevolucao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public List<TrocaPdvItem> getItens() {
        return itens;
    }

    public void setItens(List<TrocaPdvItem> valor) {
        itens = valor;
    }

    public BigDecimal getValorBruto() {
        return valorBruto;
    }

    public void setValorBruto(BigDecimal valor) {
        valorBruto = valor;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal valor) {
        desconto = valor;
    }

    public BigDecimal getAcrescimo() {
        return acrescimo;
    }

    public void setAcrescimo(BigDecimal valor) {
        acrescimo = valor;
    }

    public BigDecimal getValorLiquido() {
        return valorLiquido;
    }

    public void setValorLiquido(BigDecimal valor) {
        valorLiquido = valor;
    }

    public Long getIdOperacao() {
        return idOperacao;
    }

    public void setIdOperacao(Long valor) {
        idOperacao = valor;
    }

    public Long getIdOperacaoTroca() {
        return idOperacaoTroca;
    }

    public void setIdOperacaoTroca(Long valor) {
        idOperacaoTroca = valor;
    }

    public void setIdDevolucao(Long valor) {
        idDevolucao = valor;
    }

    public Long getIdDevolucao() {
        return idDevolucao;
    }
}
