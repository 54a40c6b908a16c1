/*
 * Lists Pos records in CAMPO_ID order.
 */
package br.telnerio.commons.modulo.financeiro.dao;

import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.Pos;

import java.util.List;

public class PosDAO extends AbstractDAO<Pos> {

    public List<Pos> buscarListAtivos() {
        // No condition is passed, so every Pos row is returned.
        return buscarLista(new Ordem(CAMPO_ID));
    }
}
