package br.telnerio.commons.modulo.estoque.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.SaldoLocalEstoqueCommonRN;
import br.telnerio.commons.modulo.estoque.dao.SaldoLocalEstoqueDAO;

public class SaldoLocalEstoqueRN extends SaldoLocalEstoqueCommonRN {

    public SaldoLocalEstoqueRN() {
        super(new SaldoLocalEstoqueDAO());
    }

    public static SaldoLocalEstoqueRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(SaldoLocalEstoqueRN.class);
    }

    @Override
    public SaldoLocalEstoqueDAO getDao() {
        return (SaldoLocalEstoqueDAO) super.getDao();
    }
}
