package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.domain.pojo.producao.SaldoEstoquePostoTrabalho;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.SaldoEstoquePostoTrabalhoDAO;

public class SaldoEstoquePostoTrabalhoRN extends AbstractRegraNegocio<SaldoEstoquePostoTrabalho, SaldoEstoquePostoTrabalhoDAO> {

    public SaldoEstoquePostoTrabalhoRN() {
        super(new SaldoEstoquePostoTrabalhoDAO());
    }

    public SaldoEstoquePostoTrabalhoRN(SaldoEstoquePostoTrabalhoDAO dao) {
        super(dao);
    }

    public static SaldoEstoquePostoTrabalhoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(SaldoEstoquePostoTrabalhoRN.class);
    }

    @Override
    public SaldoEstoquePostoTrabalhoDAO getDao() {
        return (SaldoEstoquePostoTrabalhoDAO) super.getDao();
    }
}
