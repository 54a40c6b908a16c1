/*
 * Mutable status type that ties a description and an email flag to one StatusCaso value, so
 * several named status types can share the same open or closed state.
 */
package br.telnerio.commons.domain.pojo.crm;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class TipoStatus extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private StatusCaso status;
    /**
     * Primitive, so it defaults to false and cannot be null, unlike status, which stays null until
     * set.
     */
    private boolean enviarEmail;
    private String descricao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public StatusCaso getStatus() {
        return status;
    }

    public boolean isEnviarEmail() {
        return enviarEmail;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setStatus(StatusCaso valor) {
        status = valor;
    }

    public void setEnviarEmail(boolean valor) {
        enviarEmail = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }
}
