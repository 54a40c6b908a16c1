/*
 * Links an entity contact to a hierarchy entry by their ids and keeps the hierarchy description
 * alongside.
 */
package br.telnerio.commons.domain.pojo.entidade;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class EntidadeContatoCotacaoGrupo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idHierarquia;
    private Long idEntidadeContato;
    private String descricaoHierarquia;

    public EntidadeContatoCotacaoGrupo() {
    }

    /**
     * The arguments go contact id, hierarchy id, then description, unlike the field order, and id
     * stays null. Afterwards only idEntidadeContato can be changed, through its setter.
     */
    public EntidadeContatoCotacaoGrupo(Long idEntidadeContato, Long idHierarquia, String descricaoHierarquia) {
        this.idEntidadeContato = idEntidadeContato;
        this.idHierarquia = idHierarquia;
        this.descricaoHierarquia = descricaoHierarquia;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdHierarquia() {
        return idHierarquia;
    }

    public void setIdEntidadeContato(Long valor) {
        idEntidadeContato = valor;
    }

    public Long getIdEntidadeContato() {
        return idEntidadeContato;
    }

    public String getDescricaoHierarquia() {
        return descricaoHierarquia;
    }
}
