package br.telnerio.commons.modulo.estoque.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.SaldoEstoqueCommonRN;
import br.telnerio.commons.modulo.estoque.dao.SaldoEstoqueDAO;

public class SaldoEstoqueRN extends SaldoEstoqueCommonRN {

    public SaldoEstoqueRN() {
        super(new SaldoEstoqueDAO());
    }

    public static SaldoEstoqueRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(SaldoEstoqueRN.class);
    }

    @Override
    public SaldoEstoqueDAO getDao() {
        return (SaldoEstoqueDAO) super.getDao();
    }
}
