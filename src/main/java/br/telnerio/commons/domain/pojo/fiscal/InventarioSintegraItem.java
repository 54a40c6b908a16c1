/*
 * One line of a Sintegra inventory: the item and hierarchy ids, the owning inventory id, and the
 * product code and description.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class InventarioSintegraItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idItem;
    private Long idHierarquia;
    /**
     * Links back to the InventarioSintegra by id only. Adding this object to that inventory's
     * itens list does not set it, so callers must do both.
     */
    private Long idInventarioSintegra;
    private String codigoProduto;
    private String produtoDescricao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdItem() {
        return idItem;
    }

    public void setIdItem(Long valor) {
        idItem = valor;
    }

    public void setIdHierarquia(Long valor) {
        idHierarquia = valor;
    }

    public void setIdInventarioSintegra(Long valor) {
        idInventarioSintegra = valor;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public String getProdutoDescricao() {
        return produtoDescricao;
    }

    public void setProdutoDescricao(String valor) {
        produtoDescricao = valor;
    }
}
