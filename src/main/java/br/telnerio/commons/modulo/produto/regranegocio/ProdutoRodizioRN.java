package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.domain.pojo.ProdutoRodizio;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.ProdutoRodizioDAO;

public class ProdutoRodizioRN extends AbstractRegraNegocio<ProdutoRodizio, ProdutoRodizioDAO> {

    public ProdutoRodizioRN() {
        super(new ProdutoRodizioDAO());
    }

    public static ProdutoRodizioRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoRodizioRN.class);
    }
}
