/*
 * Finds an external request by DAV type and code, and hands out the next CRE number as the column
 * maximum plus one.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.pafecf.RequisicaoExterna;

import unnamed.XorStringDecoderB;

public class RequisicaoExternaDAO extends AbstractDAO<RequisicaoExterna> {

    public RequisicaoExterna buscarPorCodigoDav(TipoDocumentoDAV tipoDav, Long codigoDAV) {
        // Both conditions are passed together to buscarPor; tipoDav must not be null, since its id
        // is read here.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoDav.getId()), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoDAV));
    }

    public Long getProximoCre() {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(Funcao.MAX, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        Sql sql = new Sql(select);
        sql.executaQuery();
        // When no row comes back, valor is null and the method returns 1; a current maximum of 41
        // gives 42.
        Long valor = sql.next() ? sql.getLong(1) : null;
        sql.close();
        return (valor == null ? 0L : valor) + 1L;
    }
}
