/*
 * Lists the NotaFiscalDocumentoFinanceiro records of one nota fiscal, reusing the query helpers
 * inherited from NotaFiscalDocumentoFinanceiroCommonDAO.
 */
package br.telnerio.commons.modulo.notafiscal.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.NotaFiscalDocumentoFinanceiroCommonDAO;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDocumentoFinanceiro;

import java.util.List;

import unnamed.XorStringDecoderB;

public class NotaFiscalDocumentoFinanceiroDAO extends NotaFiscalDocumentoFinanceiroCommonDAO {

    /**
     * Unlike the sibling DAOs, ordering uses a decoded column name rather than CAMPO_ID. Filtering
     * is a single equality on idNotaFiscal.
     */
    public List<NotaFiscalDocumentoFinanceiro> buscarListaPorIdNotaFiscal(Long idNotaFiscal) {
        return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
    }
}
