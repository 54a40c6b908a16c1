/*
 * Lazy iterator over records to sync. The first hasNext or next runs the subclass's select once
 * and keeps only the ids from column 1; next then loads each full record through buscar. The
 * position advances only in next, and remove keeps Iterator's default behavior.
 */
package br.telnerio.commons.core.scanntechcanaisvenda;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.USelect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Percorre os registros a sincronizar com a Scanntech: os ids vêm do select e cada registro é lido quando pedido,
 * para não carregar todos na memória.
 */
abstract class AbstractScanntechIterator<E> implements Iterator<E> {

    /**
     * Null until first use; after that the id list is fixed, so rows added later are not seen by
     * this iterator.
     */
    private List<Long> ids;
    private int posicao;

    /** Select que devolve, na primeira coluna, os ids dos registros. */
    protected abstract USelect getSelect();

    protected abstract E buscar(Long id);

    private List<Long> getIds() {
        if (ids == null) {
            ids = new ArrayList<>();
            // try-with-resources closes the Sql even when executing or reading fails.
            try (Sql sql = new Sql(getSelect())) {
                sql.executaQuery();
                while (sql.next()) {
                    ids.add(sql.getLong(1));
                }
            }
        }
        return ids;
    }

    @Override
    public boolean hasNext() {
        return posicao < getIds().size();
    }

    @Override
    public E next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Post-increment returns the id at the current position, then moves on: with 3 ids,
        // positions 0, 1 and 2 are loaded, and after that hasNext is false.
        return buscar(getIds().get(posicao++));
    }
}
