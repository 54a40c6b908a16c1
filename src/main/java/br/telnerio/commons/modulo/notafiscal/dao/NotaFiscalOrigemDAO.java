/*
 * Builds a USelect over this DAO's table with three projected columns, a Referencia and two
 * conditions. transformarSqlParaListaMap then turns the result rows into MapResultSet entries. The
 * table and helpers come from NotaFiscalOrigemCommonDAO.
 */
package br.telnerio.commons.modulo.notafiscal.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.dao.NotaFiscalOrigemCommonDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class NotaFiscalOrigemDAO extends NotaFiscalOrigemCommonDAO {

    /**
     * Notas de acerto de consignação (não canceladas) que têm como origem alguma das notas informadas.
     */
    public List<MapResultSet> buscarNotasDoAcertoConsignacao(List<Long> idsNotaFiscal) {
        // getTabela is the starting table, and the columns, reference and conditions below are all
        // added to this one select before it runs.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // The id list is converted to a Long array for CONTIDO_EM. An empty list gives an empty
        // array, and a null list throws NullPointerException at toArray.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsNotaFiscal.toArray(new Long[0])));
        // Requires a column to equal 0, which the doc comment ties to notas that are not
        // cancelled.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        // Each result row becomes one MapResultSet in the returned list.
        return transformarSqlParaListaMap(select);
    }
}
