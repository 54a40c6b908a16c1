package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.FilaPDV;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.FilaPDVDAO;

public class FilaPDVRN extends AbstractRegraNegocio<FilaPDV, FilaPDVDAO> {

    public FilaPDVRN() {
        super(new FilaPDVDAO());
    }

    public static FilaPDVRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FilaPDVRN.class);
    }
}
