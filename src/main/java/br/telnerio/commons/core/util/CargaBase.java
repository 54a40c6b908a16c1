/*
 * Collects, per table, a delete command and a read command in three parallel lists. Entries line
 * up by index, so callers must add one table, one read and one delete in the same order.
 */
package br.telnerio.commons.core.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Carga da base local: para cada tabela, o comando que apaga os dados antigos e o que lê os novos, na mesma ordem.
 */
public class CargaBase {

    /**
     * These lists are matched by position only. The getters hand out the live lists, so anything
     * added through them also shifts that pairing.
     */
    private final List<String> tabelas = new ArrayList<>();
    private final List<String> leituras = new ArrayList<>();
    private final List<String> deletes = new ArrayList<>();

    public void addTabela(String tabela) {
        tabelas.add(tabela);
    }

    public void addLeitura(String leitura) {
        leituras.add(leitura);
    }

    public void addDelete(String delete) {
        deletes.add(delete);
    }

    public List<String> getTabelas() {
        return tabelas;
    }

    public List<String> getLeituras() {
        return leituras;
    }

    public List<String> getDeletes() {
        return deletes;
    }
}
