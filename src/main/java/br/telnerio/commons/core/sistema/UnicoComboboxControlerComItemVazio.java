/*
 * Shortcut for a query-backed selection box whose first item is the blank one with no id, so the
 * user can leave the choice empty.
 */
package br.telnerio.commons.core.sistema;

import br.telnerio.commons.core.sql.usql.USelect;

/**
 * Controle de caixa de seleção que começa com um item vazio (nenhuma escolha).
 */
public class UnicoComboboxControlerComItemVazio<T> extends UnicoComboboxControler<T> {

    public UnicoComboboxControlerComItemVazio(USelect select) {
        super(select, true);
    }
}
