package br.telnerio.commons.modulo.fiscal.regranegocio;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.fiscal.CSTIbsCbsDetalhada;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.fiscal.dao.CstIbsCbsDetalhadaDAO;

public class CstIbsCbsDetalhadaRN extends AbstractRegraNegocio<CSTIbsCbsDetalhada, CstIbsCbsDetalhadaDAO> {

    public CstIbsCbsDetalhadaRN() {
        super(new CstIbsCbsDetalhadaDAO());
    }

    public static CstIbsCbsDetalhadaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CstIbsCbsDetalhadaRN.class);
    }

    public CSTIbsCbsDetalhada buscarPorCST(String cst) {
        return getDao().buscarPorCST(cst);
    }

    /** Pela CST numerica (o codigo tem 3 digitos, com zeros a esquerda). */
    public CSTIbsCbsDetalhada buscarPorCST(Integer cst) {
        return cst == null ? null : buscarPorCST(Util.zeroEsquerda(String.valueOf(cst), 3));
    }
}
