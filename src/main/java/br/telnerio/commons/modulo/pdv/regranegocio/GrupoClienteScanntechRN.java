package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.GrupoClienteScanntech;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.GrupoClienteScanntechDAO;

public class GrupoClienteScanntechRN extends AbstractRegraNegocio<GrupoClienteScanntech, GrupoClienteScanntechDAO> {

    public GrupoClienteScanntechRN() {
        super(new GrupoClienteScanntechDAO());
    }

    public static GrupoClienteScanntechRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GrupoClienteScanntechRN.class);
    }
}
