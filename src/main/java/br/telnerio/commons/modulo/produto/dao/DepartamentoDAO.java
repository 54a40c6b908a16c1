/*
 * Department queries. One method builds the query for a selection combo, and the other looks up a
 * department by its numeric code.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.Departamento;

import unnamed.XorStringDecoderB;

public class DepartamentoDAO extends AbstractDAO<Departamento> {

    /**
     * The query is only built here, not run. It selects two columns and sorts by a third, and the
     * caller executes it.
     */
    public USelect getSelectCombo() {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return select;
    }

    /** O departamento pelo código numérico. */
    public Departamento buscarPorCodigo(Long codigo) {
        // A null code returns null at once, without touching the database.
        if (codigo == null) {
            return null;
        }
        return buscarPor(new Condicao(CAMPO_CODIGO, Operador.IGUAL, codigo));
    }
}
