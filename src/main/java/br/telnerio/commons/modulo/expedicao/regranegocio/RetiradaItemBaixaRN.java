package br.telnerio.commons.modulo.expedicao.regranegocio;

import br.telnerio.commons.domain.pojo.vendas.RetiradaItemBaixa;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.expedicao.dao.RetiradaItemBaixaDAO;

public class RetiradaItemBaixaRN extends AbstractRegraNegocio<RetiradaItemBaixa, RetiradaItemBaixaDAO> {

    public RetiradaItemBaixaRN() {
        super(new RetiradaItemBaixaDAO());
    }

    public RetiradaItemBaixaRN(RetiradaItemBaixaDAO dao) {
        super(dao);
    }

    public static RetiradaItemBaixaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RetiradaItemBaixaRN.class);
    }

    @Override
    public RetiradaItemBaixaDAO getDao() {
        return (RetiradaItemBaixaDAO) super.getDao();
    }
}
