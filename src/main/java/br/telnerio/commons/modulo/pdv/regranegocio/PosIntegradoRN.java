package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.PosIntegrado;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.PosIntegradoDAO;

import java.util.List;

public class PosIntegradoRN extends AbstractRegraNegocio<PosIntegrado, PosIntegradoDAO> {

    public PosIntegradoRN() {
        super(new PosIntegradoDAO());
    }

    public List<PosIntegrado> buscarListaPorFilial(Long id) {
        return getDao().buscarListaPorFilial(id);
    }

    public List<PosIntegrado> buscarListaPendenteReplicacao() {
        return getDao().buscarListaPendenteReplicacao();
    }

    public List<PosIntegrado> buscarOnline(List<PosIntegrado> valor) {
        return getDao().buscarOnline(valor);
    }

    public static PosIntegradoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PosIntegradoRN.class);
    }
}
