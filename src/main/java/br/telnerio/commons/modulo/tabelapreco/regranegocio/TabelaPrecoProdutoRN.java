package br.telnerio.commons.modulo.tabelapreco.regranegocio;

import br.telnerio.commons.domain.pojo.TabelaPrecoProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.tabelapreco.dao.TabelaPrecoProdutoDAO;

public class TabelaPrecoProdutoRN extends AbstractRegraNegocio<TabelaPrecoProduto, TabelaPrecoProdutoDAO> {

    public TabelaPrecoProdutoRN() {
        super(new TabelaPrecoProdutoDAO());
    }

    public TabelaPrecoProdutoRN(TabelaPrecoProdutoDAO dao) {
        super(dao);
    }

    public static TabelaPrecoProdutoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TabelaPrecoProdutoRN.class);
    }

    @Override
    public TabelaPrecoProdutoDAO getDao() {
        return (TabelaPrecoProdutoDAO) super.getDao();
    }
}
