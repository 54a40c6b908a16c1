package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PromocaoFornecedorCommonRN;
import br.telnerio.commons.modulo.vendas.dao.PromocaoFornecedorDAO;

public class PromocaoFornecedorRN extends PromocaoFornecedorCommonRN {

    public PromocaoFornecedorRN() {
        super(new PromocaoFornecedorDAO());
    }

    public static PromocaoFornecedorRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PromocaoFornecedorRN.class);
    }

    @Override
    public PromocaoFornecedorDAO getDao() {
        return (PromocaoFornecedorDAO) super.getDao();
    }
}
