/*
 * Mutable sector entry with an id, a description and the id of its responsible user.
 */
package br.telnerio.commons.domain.pojo.crm;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class Setor extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String descricao;
    /**
     * No setter is declared, so through this class's methods the value stays null.
     */
    private Long idUsuarioResponsavel;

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

    public Long getIdUsuarioResponsavel() {
        return idUsuarioResponsavel;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }
}
