/*
 * Looks up SaldoFiscalBaixa records, adding to the inherited common DAO one search that finds a
 * record by the outgoing invoice item it belongs to.
 */
package br.telnerio.commons.modulo.notafiscal.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.SaldoFiscalBaixaCommonDAO;
import br.telnerio.commons.domain.pojo.SaldoFiscalBaixa;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;

import unnamed.XorStringDecoderB;

public class SaldoFiscalBaixaDAO extends SaldoFiscalBaixaCommonDAO {

    public SaldoFiscalBaixa buscaBaixaPorItemNotaFiscalSaida(NotaFiscalItem itemNotaFiscal) {
        // Builds one equality condition whose field name comes from XorStringDecoderB.decode and
        // whose value is the item object itself. The inherited buscarPor resolves it, so what
        // happens on no match or several matches is decided there.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, itemNotaFiscal));
    }
}
