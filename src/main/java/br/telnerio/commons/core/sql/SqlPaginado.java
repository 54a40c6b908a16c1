/*
 * Thin subclass that builds an Sql from a USelect and passes the page size straight to the parent
 * constructor.
 */
package br.telnerio.commons.core.sql;

import br.telnerio.commons.core.sql.usql.USelect;

/**
 * Consulta grande lida aos blocos: o driver traz do banco o tamanho de página informado de cada vez.
 */
public class SqlPaginado extends Sql {

    public SqlPaginado(USelect select, int tamanhoPagina) {
        super(select, tamanhoPagina);
    }
}
