/*
 * Pairs a key string with its value under a Long id, as a serializable AbstractPojo record; in
 * this class only the id and the key have setters, so the value can only be read here.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class ControleChave extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String valor;
    private String chave;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getValor() {
        return valor;
    }

    public String getChave() {
        return chave;
    }

    public void setChave(String valor) {
        chave = valor;
    }
}
