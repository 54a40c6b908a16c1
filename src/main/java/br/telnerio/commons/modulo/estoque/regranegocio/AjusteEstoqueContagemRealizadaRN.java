package br.telnerio.commons.modulo.estoque.regranegocio;

import br.telnerio.commons.domain.pojo.AjusteEstoqueContagemRealizada;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.estoque.dao.AjusteEstoqueContagemRealizadaDAO;

public class AjusteEstoqueContagemRealizadaRN extends AbstractRegraNegocio<AjusteEstoqueContagemRealizada, AjusteEstoqueContagemRealizadaDAO> {

    public AjusteEstoqueContagemRealizadaRN() {
        super(new AjusteEstoqueContagemRealizadaDAO());
    }

    public AjusteEstoqueContagemRealizadaRN(AjusteEstoqueContagemRealizadaDAO dao) {
        super(dao);
    }

    public static AjusteEstoqueContagemRealizadaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(AjusteEstoqueContagemRealizadaRN.class);
    }

    @Override
    public AjusteEstoqueContagemRealizadaDAO getDao() {
        return (AjusteEstoqueContagemRealizadaDAO) super.getDao();
    }
}
