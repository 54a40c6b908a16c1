/*
 * Describes a card bandeira by id, nome, idEntidadeAdquirente and a TipoBandeiraNFE value, with
 * plain accessors that store and return each value unchanged.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoBandeiraNFE;

public class BandeiraCartao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String nome;
    private Long idEntidadeAdquirente;
    private TipoBandeiraNFE tipoBandeira;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getNome() {
        return nome;
    }

    public Long getIdEntidadeAdquirente() {
        return idEntidadeAdquirente;
    }

    public TipoBandeiraNFE getTipoBandeira() {
        return tipoBandeira;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public void setIdEntidadeAdquirente(Long valor) {
        idEntidadeAdquirente = valor;
    }

    public void setTipoBandeira(TipoBandeiraNFE valor) {
        tipoBandeira = valor;
    }

    /**
     * Returns nome itself, so the object prints as its name wherever toString is used; with nome
     * unset this returns null rather than an empty string.
     */
    @Override
    public String toString() {
        return nome;
    }
}
