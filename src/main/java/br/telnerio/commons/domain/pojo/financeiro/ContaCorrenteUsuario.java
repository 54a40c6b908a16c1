/*
 * Links a user id to a current-account id, with its own row id; the two-argument constructor sets
 * both links, and the no-argument one leaves every field null.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ContaCorrenteUsuario extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idContaCorrente;
    private Long idUsuario;

    public ContaCorrenteUsuario() {
    }

    /**
     * The parameter order is user first, then account, the reverse of the field order; swapping
     * the arguments silently links the wrong ids.
     */
    public ContaCorrenteUsuario(Long idUsuario, Long idContaCorrente) {
        this.idUsuario = idUsuario;
        this.idContaCorrente = idContaCorrente;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdContaCorrente() {
        return idContaCorrente;
    }
}
