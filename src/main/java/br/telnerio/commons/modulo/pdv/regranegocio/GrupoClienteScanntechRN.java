/*
 * Business rules for GrupoClienteScanntech records keyed by a group code. One method lists the
 * records for a code and the other inactivates their tokens, both by delegating to a
 * GrupoClienteScanntechDAO created in the constructor. The shared instance comes from
 * PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.GrupoClienteScanntech;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.GrupoClienteScanntechDAO;

import java.util.List;

public class GrupoClienteScanntechRN extends AbstractRegraNegocio<GrupoClienteScanntech, GrupoClienteScanntechDAO> {

    public GrupoClienteScanntechRN() {
        super(new GrupoClienteScanntechDAO());
    }

    public List<GrupoClienteScanntech> buscarListaPorCodigoGrupoScanntech(String codigo) {
        return getDao().buscarListaPorCodigoGrupoScanntech(codigo);
    }

    public void inativarTokensPorCodigoGrupoScanntech(String codigo) {
        getDao().inativarTokensPorCodigoGrupoScanntech(codigo);
    }

    public static GrupoClienteScanntechRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GrupoClienteScanntechRN.class);
    }
}
