package br.telnerio.commons.core.sql;

import br.telnerio.commons.core.sql.usql.ColunaSQL;

import java.util.List;

/**
 * Calcula o valor de uma coluna virtual da grade a partir das colunas e valores da linha.
 */
public interface ColunaSQLBuscarValorListener<T> {

    T getValor(List<ColunaSQL> colunas, Object[] valores, boolean limpar);
}
