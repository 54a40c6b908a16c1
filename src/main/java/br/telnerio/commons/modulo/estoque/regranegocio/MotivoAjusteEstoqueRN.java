/*
 * Business-rule entry point for stock-adjustment reasons, bound to MotivoAjusteEstoqueDAO. All
 * behaviour is inherited from MotivoAjusteEstoqueCommonRN; getInstance returns the pooled instance
 * and getDao narrows the DAO type.
 */
package br.telnerio.commons.modulo.estoque.regranegocio;

import br.telnerio.commons.domain.regranegocio.MotivoAjusteEstoqueCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.estoque.dao.MotivoAjusteEstoqueDAO;

public class MotivoAjusteEstoqueRN extends MotivoAjusteEstoqueCommonRN {

    public MotivoAjusteEstoqueRN() {
        super(new MotivoAjusteEstoqueDAO());
    }

    public static MotivoAjusteEstoqueRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MotivoAjusteEstoqueRN.class);
    }

    @Override
    public MotivoAjusteEstoqueDAO getDao() {
        return (MotivoAjusteEstoqueDAO) super.getDao();
    }
}
