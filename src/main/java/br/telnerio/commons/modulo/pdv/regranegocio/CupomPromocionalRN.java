package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.pafecf.CupomPromocional;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.CupomPromocionalDAO;

public class CupomPromocionalRN extends AbstractRegraNegocio<CupomPromocional, CupomPromocionalDAO> {

    public CupomPromocionalRN() {
        super(new CupomPromocionalDAO());
    }

    public static CupomPromocionalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CupomPromocionalRN.class);
    }
}
