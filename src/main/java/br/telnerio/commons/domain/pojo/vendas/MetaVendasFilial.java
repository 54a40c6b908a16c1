/*
 * Links one branch to a sales-target plan, keeping the branch id, a display description and the
 * parent plan's id as plain values.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class MetaVendasFilial extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFilial;
    private String descricaoFilial;
    /**
     * The parent link is set only through setIdMetaVendas; it is not derived from the MetaVendas
     * list that holds this object.
     */
    private Long idMetaVendas;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public String getDescricaoFilial() {
        return descricaoFilial;
    }

    public void setDescricaoFilial(String valor) {
        descricaoFilial = valor;
    }

    public void setIdMetaVendas(Long valor) {
        idMetaVendas = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }
}
