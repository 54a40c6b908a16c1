package br.telnerio.commons.modulo.estoque.regranegocio;

import br.telnerio.commons.domain.pojo.AjusteEstoqueContagem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.estoque.dao.AjusteEstoqueContagemDAO;

public class AjusteEstoqueContagemRN extends AbstractRegraNegocio<AjusteEstoqueContagem, AjusteEstoqueContagemDAO> {

    public AjusteEstoqueContagemRN() {
        super(new AjusteEstoqueContagemDAO());
    }

    public AjusteEstoqueContagemRN(AjusteEstoqueContagemDAO dao) {
        super(dao);
    }

    public static AjusteEstoqueContagemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(AjusteEstoqueContagemRN.class);
    }

    @Override
    public AjusteEstoqueContagemDAO getDao() {
        return (AjusteEstoqueContagemDAO) super.getDao();
    }
}
