/*
 * Currency record with a Long id and a text description, both stored and returned as set, with no
 * check on null or blank values.
 */
package br.telnerio.commons.domain.pojo;

public class Moeda extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String descricao;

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

    public void setDescricao(String valor) {
        descricao = valor;
    }

    /** A descricao: o combo de moedas a mostra, e a cotacao grava o texto escolhido como descricao da moeda. */
    @Override
    public String toString() {
        return descricao;
    }
}
