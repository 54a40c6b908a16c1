/*
 * Fiscal operation rules built on the shared common rules with the note module's
 * OperacaoFiscalDAO. They add a combo box filtered by NF-e issue purpose.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.regranegocio.OperacaoFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.notafiscal.dao.OperacaoFiscalDAO;

public class OperacaoFiscalRN extends OperacaoFiscalCommonRN {

    public OperacaoFiscalRN() {
        super(new OperacaoFiscalDAO());
    }

    public UnicoComboboxControler getComboPorFinalidade(FinalidadeEmissaoNfeCFOP finalidade) {
        // The DAO supplies the query for the given finalidade, and UnicoComboboxControler wraps it
        // with false as its second argument.
        return new UnicoComboboxControler(getDao().getSelectComboPorFinalidade(finalidade), false);
    }

    @Override
    public OperacaoFiscalDAO getDao() {
        return (OperacaoFiscalDAO) super.getDao();
    }

    public static OperacaoFiscalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OperacaoFiscalRN.class);
    }
}
