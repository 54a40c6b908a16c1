package br.telnerio.commons.modulo.estoque.regranegocio;

import br.telnerio.commons.domain.pojo.AjusteEstoqueItemLote;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.estoque.dao.AjusteEstoqueItemLoteDAO;

public class AjusteEstoqueItemLoteRN extends AbstractRegraNegocio<AjusteEstoqueItemLote, AjusteEstoqueItemLoteDAO> {

    public AjusteEstoqueItemLoteRN() {
        super(new AjusteEstoqueItemLoteDAO());
    }

    public AjusteEstoqueItemLoteRN(AjusteEstoqueItemLoteDAO dao) {
        super(dao);
    }

    public static AjusteEstoqueItemLoteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(AjusteEstoqueItemLoteRN.class);
    }

    @Override
    public AjusteEstoqueItemLoteDAO getDao() {
        return (AjusteEstoqueItemLoteDAO) super.getDao();
    }
}
