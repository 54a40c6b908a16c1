package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.domain.pojo.VariacaoDistribuida;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.VariacaoDistribuidaDAO;

public class VariacaoDistribuidaRN extends AbstractRegraNegocio<VariacaoDistribuida, VariacaoDistribuidaDAO> {

    public VariacaoDistribuidaRN() {
        super(new VariacaoDistribuidaDAO());
    }

    public static VariacaoDistribuidaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(VariacaoDistribuidaRN.class);
    }
}
