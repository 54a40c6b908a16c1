/*
 * Grants one item to a permission profile, identified by idItem, nomeItem and a numeric
 * tipoTabela, and linked back by idPerfil. All members are plain accessors with no checks.
 */
package br.telnerio.commons.domain.pojo.generico;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class PerfilPermissao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idItem;
    private String nomeItem;
    /**
     * Integer, not int, so it can be null; its codes have no meaning defined here.
     */
    private Integer tipoTabela;
    private Long idPerfil;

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

    public void setNomeItem(String valor) {
        nomeItem = valor;
    }

    public Integer getTipoTabela() {
        return tipoTabela;
    }

    public void setTipoTabela(Integer valor) {
        tipoTabela = valor;
    }

    public void setIdPerfil(Long valor) {
        idPerfil = valor;
    }
}
