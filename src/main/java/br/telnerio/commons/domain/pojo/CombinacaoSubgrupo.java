/*
 * Holds one entry of a combination: a quantity tied to a group id, plus a group description. Each
 * setter stores its argument as given and each getter returns it.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

public class CombinacaoSubgrupo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long quantidade;
    /**
     * idGrupo and quantidade are Long wrappers, so either can be null until it is set.
     */
    private Long idGrupo;
    @BDTransient
    private String descricaoGrupo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(Long valor) {
        quantidade = valor;
    }

    public Long getIdGrupo() {
        return idGrupo;
    }

    public void setIdGrupo(Long valor) {
        idGrupo = valor;
    }

    public String getDescricaoGrupo() {
        return descricaoGrupo;
    }

    public void setDescricaoGrupo(String valor) {
        descricaoGrupo = valor;
    }
}
