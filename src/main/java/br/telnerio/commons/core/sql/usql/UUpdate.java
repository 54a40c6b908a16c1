/*
 * Immutable description of an update to one row by id: its table, POJO class and the columns to
 * set. The varargs columns are copied into a new ArrayList, so changing the returned list never
 * touches the caller's array. A call with no columns gives an empty list.
 */
package br.telnerio.commons.core.sql.usql;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Update de um registro pelo id: a tabela, a classe do pojo (para o cache) e as colunas com os novos valores.
 */
public class UUpdate {

    private final String tabelaBase;
    private final Class<?> classPOJO;
    private final Long id;
    private final List<ColunaUPD> colunaUPDs;

    public UUpdate(String tabelaBase, Class<?> classPOJO, Long id, ColunaUPD... colunas) {
        this.tabelaBase = tabelaBase;
        this.classPOJO = classPOJO;
        this.id = id;
        this.colunaUPDs = new ArrayList<>(Arrays.asList(colunas));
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

    public List<ColunaUPD> getColunaUPDs() {
        return colunaUPDs;
    }
}
