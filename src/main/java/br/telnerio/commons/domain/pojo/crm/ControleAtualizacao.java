/*
 * Holds an id plus two int values, propriedade and versaoDB, each with getter and setter; both are
 * primitives, so they read 0 until set.
 */
package br.telnerio.commons.domain.pojo.crm;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ControleAtualizacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private int propriedade;
    private int versaoDB;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public int getPropriedade() {
        return propriedade;
    }

    public void setPropriedade(int valor) {
        propriedade = valor;
    }

    public int getVersaoDB() {
        return versaoDB;
    }

    public void setVersaoDB(int valor) {
        versaoDB = valor;
    }
}
