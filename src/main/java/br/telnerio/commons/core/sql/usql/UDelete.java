/*
 * Immutable request to delete one row by id. The base table, POJO class and id are fixed at
 * construction and only read back; no SQL is built here.
 */
package br.telnerio.commons.core.sql.usql;

/**
 * Delete de um registro pelo id.
 */
public class UDelete {

    private final String tabelaBase;
    private final Class<?> classPOJO;
    private final Long id;

    public UDelete(String tabelaBase, Class<?> classPOJO, Long id) {
        this.tabelaBase = tabelaBase;
        this.classPOJO = classPOJO;
        this.id = id;
    }

    public String getTabelaBase() {
        return tabelaBase;
    }

    public Class<?> getClassPOJO() {
        return classPOJO;
    }

    public Long getId() {
        return id;
    }
}
