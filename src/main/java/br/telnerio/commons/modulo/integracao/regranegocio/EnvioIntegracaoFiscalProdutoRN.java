package br.telnerio.commons.modulo.integracao.regranegocio;

import br.telnerio.commons.domain.pojo.integracao.EnvioIntegracaoFiscalProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.integracao.dao.EnvioIntegracaoFiscalProdutoDAO;

public class EnvioIntegracaoFiscalProdutoRN extends AbstractRegraNegocio<EnvioIntegracaoFiscalProduto, EnvioIntegracaoFiscalProdutoDAO> {

    public EnvioIntegracaoFiscalProdutoRN() {
        super(new EnvioIntegracaoFiscalProdutoDAO());
    }

    public static EnvioIntegracaoFiscalProdutoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EnvioIntegracaoFiscalProdutoRN.class);
    }
}
