/*
 * Looks up an NCM by code and exception code, delegating to the DAO with null as its third
 * argument.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.regranegocio.NcmCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class NcmRN extends NcmCommonRN {

    public Ncm buscarNcm(String codigo, String codigoExcecao) {
        return getDao().buscarNcm(codigo, codigoExcecao, null);
    }

    public static NcmRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(NcmRN.class);
    }
}
