/*
 * Business rules for the branch links of a promotional coupon, delegating to a
 * CupomPromocionalFilialDAO built in the constructor. CupomPromocionalRN uses buscarListaPorCupom
 * to find a coupon's stored links when it saves or deletes that coupon, and it reaches this class
 * through the pooled getInstance.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.pafecf.CupomPromocionalFilial;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.CupomPromocionalFilialDAO;

import java.util.List;

public class CupomPromocionalFilialRN extends AbstractRegraNegocio<CupomPromocionalFilial, CupomPromocionalFilialDAO> {

    public CupomPromocionalFilialRN() {
        super(new CupomPromocionalFilialDAO());
    }

    public static CupomPromocionalFilialRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CupomPromocionalFilialRN.class);
    }

    public List<CupomPromocionalFilial> buscarListaPorCupom(Long idCupom) {
        return getDao().buscarListaPorCupom(idCupom);
    }
}
