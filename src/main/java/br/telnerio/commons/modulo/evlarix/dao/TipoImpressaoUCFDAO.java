/*
 * Data access for TipoImpressaoUCF: a two-column, ordered select for combo boxes and a single
 * lookup by code.
 */
package br.telnerio.commons.modulo.evlarix.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.TipoImpressaoUCF;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import unnamed.XorStringDecoderB;

public class TipoImpressaoUCFDAO extends AbstractDAO<TipoImpressaoUCF> {


    public USelect getSelectCombo() {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return select;
    }

    public TipoImpressaoUCF buscarPorCodigo(Long codigo) {
        // No null guard here, unlike TaxaEntregaDAO.buscarPorCodigo, so a null code is passed into
        // the condition.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
    }
}
