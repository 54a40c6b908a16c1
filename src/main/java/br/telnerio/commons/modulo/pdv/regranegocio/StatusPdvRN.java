package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.pafecf.StatusPdv;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.StatusPdvDAO;

import java.util.List;

public class StatusPdvRN extends AbstractRegraNegocio<StatusPdv, StatusPdvDAO> {

    public StatusPdvRN() {
        super(new StatusPdvDAO());
    }

    public List<StatusPdv> buscarListaParaExibirStatus() {
        return getDao().buscarListaParaExibirStatus();
    }

    public static StatusPdvRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(StatusPdvRN.class);
    }
}
