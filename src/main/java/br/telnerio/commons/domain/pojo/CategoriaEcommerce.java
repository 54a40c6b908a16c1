/*
 * Links a product id to a group id under its own id, and carries the group's name alongside. Every
 * member is a plain accessor, so the object holds only the values its caller sets.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

public class CategoriaEcommerce extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idGrupoShop;
    private Long idProduto;
    @BDTransient
    private String nomeGrupoShop;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdGrupoShop() {
        return idGrupoShop;
    }

    public void setIdGrupoShop(Long valor) {
        idGrupoShop = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setNomeGrupoShop(String valor) {
        nomeGrupoShop = valor;
    }
}
