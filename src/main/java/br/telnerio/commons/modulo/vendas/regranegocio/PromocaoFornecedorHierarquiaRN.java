package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PromocaoFornecedorHierarquiaCommonRN;
import br.telnerio.commons.modulo.vendas.dao.PromocaoFornecedorHierarquiaDAO;

public class PromocaoFornecedorHierarquiaRN extends PromocaoFornecedorHierarquiaCommonRN {

    public PromocaoFornecedorHierarquiaRN() {
        super(new PromocaoFornecedorHierarquiaDAO());
    }

    public static PromocaoFornecedorHierarquiaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PromocaoFornecedorHierarquiaRN.class);
    }

    @Override
    public PromocaoFornecedorHierarquiaDAO getDao() {
        return (PromocaoFornecedorHierarquiaDAO) super.getDao();
    }
}
