/*
 * Business rules for CfopEstado on top of CfopTributacaoRN, backed by a CfopEstadoCommonDAO; both
 * lookups hand their arguments straight to the DAO, and getInstance returns the instance held by
 * PoolRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.CfopEstadoCommonDAO;
import br.telnerio.commons.domain.pojo.CfopEstado;

public class CfopEstadoCommonRN extends CfopTributacaoRN<CfopEstado, CfopEstadoCommonDAO> {

    public CfopEstadoCommonRN() {
        super(new CfopEstadoCommonDAO());
    }

    public CfopEstadoCommonRN(CfopEstadoCommonDAO dao) {
        super(dao);
    }

    public static CfopEstadoCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CfopEstadoCommonRN.class);
    }

    public CfopEstado buscarCfopEstado(String id, Long idCfop) {
        return getDao().buscarCfopEstado(id, idCfop);
    }

    public boolean isPossuiCfopPorEstado(Long id) {
        return getDao().isPossuiCfopPorEstado(id);
    }

}
