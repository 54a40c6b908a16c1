/*
 * Business rules for financial write-off reasons. The inherited AbstractRegraNegocio behaviour
 * runs over a MotivoBaixaFinanceiroCommonDAO, and this class adds only the grid columns, the combo
 * source and access to the pooled instance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.dao.MotivoBaixaFinanceiroCommonDAO;
import br.telnerio.commons.domain.pojo.financeiro.MotivoBaixaFinanceiro;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class MotivoBaixaFinanceiroCommonRN extends AbstractRegraNegocio<MotivoBaixaFinanceiro, MotivoBaixaFinanceiroCommonDAO> {
    
    public MotivoBaixaFinanceiroCommonRN(){
        super(new MotivoBaixaFinanceiroCommonDAO());
    }
    
    /**
     * Lets a caller supply its own DAO in place of the default one.
     */
    public MotivoBaixaFinanceiroCommonRN(MotivoBaixaFinanceiroCommonDAO dao) {
        super(dao);
    }

    @Override
    public GridControler getGrid(Sessao sessao) {
        List cols = new ArrayList<ColunaSQL>();
        // The three columns are built with 0 and false, then 50 and true, then 100 and true.
        cols.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        cols.add(new ColunaSQL("", XorStringDecoderB.decode(""), 50, true));
        cols.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));

        return new GridControler(sessao, this, cols);

    }

    @Override
    public UnicoComboboxControler getCombo(Sessao sessao) {
        return new UnicoComboboxControler(getDao().getSelectCombo());
    }

    /**
     * Goes through PoolRegraNegocio, so callers share the one registered instance.
     */
    public static MotivoBaixaFinanceiroCommonRN getInstance() {
        return (MotivoBaixaFinanceiroCommonRN) PoolRegraNegocio.getInstance().getRegraNegocio(MotivoBaixaFinanceiroCommonRN.class);
    }

}
