/*
 * Carteira entry of a bank account: a carteira code, its especie, a boleto description, an
 * inactive flag and the owning account's id.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ContaCorrenteCarteira extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String carteira;
    private Long idContaCorrente;
    private boolean inativo;
    private String especie;
    private String descricaoCarteiraBoleto;

    public ContaCorrenteCarteira() {
    }

    /**
     * Sets only carteira and especie; id, account id and description stay null, and inativo stays
     * false until their setters run.
     */
    public ContaCorrenteCarteira(String carteira, String especie) {
        this.carteira = carteira;
        this.especie = especie;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    /**
     * carteira and especie have no setters, so they can be given only through the two-argument
     * constructor; the no-argument constructor leaves both null.
     */
    public String getCarteira() {
        return carteira;
    }

    public Long getIdContaCorrente() {
        return idContaCorrente;
    }

    public void setIdContaCorrente(Long valor) {
        idContaCorrente = valor;
    }

    public boolean isInativo() {
        return inativo;
    }

    public void setInativo(boolean valor) {
        inativo = valor;
    }

    public String getEspecie() {
        return especie;
    }

    public String getDescricaoCarteiraBoleto() {
        return descricaoCarteiraBoleto;
    }

    public void setDescricaoCarteiraBoleto(String valor) {
        descricaoCarteiraBoleto = valor;
    }

    @Override
    public String toString() {
        // Displays the carteira code, which is null for an instance built with the no-argument
        // constructor.
        return carteira;
    }
}
