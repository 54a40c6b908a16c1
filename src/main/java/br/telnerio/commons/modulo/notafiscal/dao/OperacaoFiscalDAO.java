/*
 * Extends the combo select from OperacaoFiscalCommonDAO with an optional subquery filter on
 * finalidade de emissão.
 */
package br.telnerio.commons.modulo.notafiscal.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.OperacaoFiscalCommonDAO;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;

import unnamed.XorStringDecoderB;

public class OperacaoFiscalDAO extends OperacaoFiscalCommonDAO {

    /**
     * Operações fiscais que têm natureza de operação com a finalidade de emissão informada.
     */
    public USelect getSelectComboPorFinalidade(FinalidadeEmissaoNfeCFOP finalidade) {
        USelect select = getSelectCombo();
        // A null finalidade returns the combo select unchanged, so all operações stay listed.
        if (finalidade != null) {
            // The subquery selects one column from another table where the finalidade id matches.
            // The outer select then gets a CONTIDO_EM condition against that subquery, so only
            // rows whose compared value appears in its result remain.
            USelect naturezas = new USelect(XorStringDecoderB.decode(""));
            naturezas.add(new ColunaSQL(XorStringDecoderB.decode("")));
            naturezas.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, finalidade.getId()));
            select.add(new Condicao("", Operador.CONTIDO_EM, naturezas));
        }
        return select;
    }
}
