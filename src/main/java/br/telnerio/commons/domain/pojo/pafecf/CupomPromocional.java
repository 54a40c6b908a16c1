/*
 * Describes a promotional coupon: a descricao, a CupomPromocionalCondicao, a BigDecimal valor and
 * quantidade, a product or product-family target given both as ids and as names, a validity
 * window, and the CupomPromocionalFilial entries it is linked to. All members store and return
 * values unchanged. No rule here ties the condition to which of the fields must be set.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import java.time.LocalDate;
import br.telnerio.commons.domain.pojo.enuns.pafecf.CupomPromocionalCondicao;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.util.List;

public class CupomPromocional extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String descricao;
    private CupomPromocionalCondicao condicao;
    private BigDecimal valor;
    private BigDecimal quantidade;
    private Long idProduto;
    private Long idFamiliaProduto;
    private String produto;
    private String familiaProduto;
    @BDTransient
    private List<CupomPromocionalFilial> filiais;
    /**
     * Both dates are stored as given; nothing here checks that dataInicial is not after dataFinal,
     * and nothing handles a null bound.
     */
    private LocalDate dataInicial;
    private LocalDate dataFinal;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public CupomPromocionalCondicao getCondicao() {
        return condicao;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public Long getIdFamiliaProduto() {
        return idFamiliaProduto;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String valor) {
        produto = valor;
    }

    public String getFamiliaProduto() {
        return familiaProduto;
    }

    public void setFamiliaProduto(String valor) {
        familiaProduto = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setCondicao(CupomPromocionalCondicao valor) {
        condicao = valor;
    }

    /**
     * this.valor is needed because the parameter shadows the field.
     */
    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setIdFamiliaProduto(Long valor) {
        idFamiliaProduto = valor;
    }

    public List<CupomPromocionalFilial> getFiliais() {
        return filiais;
    }

    public void setFiliais(List<CupomPromocionalFilial> valor) {
        filiais = valor;
    }

    public LocalDate getDataInicial() {
        return dataInicial;
    }

    public void setDataInicial(LocalDate valor) {
        dataInicial = valor;
    }

    public LocalDate getDataFinal() {
        return dataFinal;
    }

    public void setDataFinal(LocalDate valor) {
        dataFinal = valor;
    }
}
