/*
 * Data access for delivery fees: a two-column, ordered select for combo boxes and a single lookup
 * by code.
 */
package br.telnerio.commons.modulo.evlarix.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.TaxaEntrega;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;

public class TaxaEntregaDAO extends AbstractDAO<TaxaEntrega> {


    public USelect getSelectCombo() {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return select;
    }


    public TaxaEntrega buscarPorCodigo(Long codigo) {
        // A null code returns null before any query is built.
        return codigo == null ? null : buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
    }
}
