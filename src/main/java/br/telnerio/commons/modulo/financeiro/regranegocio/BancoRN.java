/*
 * Gives the financial module a BancoRN fetched from PoolRegraNegocio, keeping the inherited
 * BancoCommonRN behaviour.
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.domain.dao.BancoCommonDAO;
import br.telnerio.commons.domain.regranegocio.BancoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class BancoRN extends BancoCommonRN {

    public static BancoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(BancoRN.class);
    }

    @Override
    public BancoCommonDAO getDao() {
        // Delegates to the parent unchanged.
        return super.getDao();
    }
}
