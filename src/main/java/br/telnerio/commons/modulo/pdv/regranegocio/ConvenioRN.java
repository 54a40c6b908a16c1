/*
 * Business rules for Convenio with no behaviour beyond AbstractRegraNegocio, built over a new
 * ConvenioDAO. getInstance returns the instance kept by PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.pafecf.Convenio;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.ConvenioDAO;

public class ConvenioRN extends AbstractRegraNegocio<Convenio, ConvenioDAO> {

    public ConvenioRN() {
        super(new ConvenioDAO());
    }

    public static ConvenioRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConvenioRN.class);
    }
}
