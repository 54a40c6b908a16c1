package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.domain.pojo.CategoriaConsultaPdv;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.CategoriaConsultaPdvDAO;

import java.util.List;

public class CategoriaConsultaPdvRN extends AbstractRegraNegocio<CategoriaConsultaPdv, CategoriaConsultaPdvDAO> {

    public CategoriaConsultaPdvRN() {
        super(new CategoriaConsultaPdvDAO());
    }

    public List<CategoriaConsultaPdv> buscarListaAtivos() {
        return getDao().buscarListaAtivos();
    }

    public static CategoriaConsultaPdvRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CategoriaConsultaPdvRN.class);
    }
}
