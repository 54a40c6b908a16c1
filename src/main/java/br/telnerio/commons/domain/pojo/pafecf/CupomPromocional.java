package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.enuns.pafecf.CupomPromocionalCondicao;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.Produto;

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
    private Produto produto;
    private FamiliaProduto familiaProduto;
    @BDTransient
    private List<CupomPromocionalFilial> filiais;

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

    public Produto getProduto() {
        return produto;
    }

    public void setProduto(Produto valor) {
        produto = valor;
    }

    public FamiliaProduto getFamiliaProduto() {
        return familiaProduto;
    }

    public void setFamiliaProduto(FamiliaProduto valor) {
        familiaProduto = valor;
    }

    public void setFiliais(List<CupomPromocionalFilial> valor) {
        filiais = valor;
    }
}
