/*
 * Holds one combination record with an id, a discount, a description, an image kept as raw bytes
 * and a list of CombinacaoSubgrupo entries. Every setter stores its argument as given and every
 * getter returns that same reference, with no copy or check.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.annotations.BDLazy;

import java.math.BigDecimal;
import java.util.List;

public class Combinacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal desconto;
    @BDTransient
    private List<CombinacaoSubgrupo> subgrupos;
    private String descricao;
    @BDLazy
    private byte[] imagem;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public List<CombinacaoSubgrupo> getSubgrupos() {
        return subgrupos;
    }

    public void setSubgrupos(List<CombinacaoSubgrupo> valor) {
        subgrupos = valor;
    }

    public void setDesconto(BigDecimal valor) {
        desconto = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public byte[] getImagem() {
        return imagem;
    }

    public void setImagem(byte[] valor) {
        imagem = valor;
    }
}
