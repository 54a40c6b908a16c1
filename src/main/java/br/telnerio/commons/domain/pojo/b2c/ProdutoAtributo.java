/*
 * Holds one attribute value for a product: the attribute text, the attribute id, a description and
 * the product id.
 */
package br.telnerio.commons.domain.pojo.b2c;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ProdutoAtributo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * atributo and idAtributo are set separately, and nothing here keeps them in step.
     */
    private String atributo;
    private Long idAtributo;
    private String descricao;
    /**
     * Refers to the product by id only, and this class has no getter for it.
     */
    private Long idProduto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getAtributo() {
        return atributo;
    }

    public void setAtributo(String valor) {
        atributo = valor;
    }

    public Long getIdAtributo() {
        return idAtributo;
    }

    public void setIdAtributo(Long valor) {
        idAtributo = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }
}
