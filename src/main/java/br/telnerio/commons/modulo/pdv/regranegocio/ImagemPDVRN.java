package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.ImagemPDV;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.ImagemPDVDAO;

public class ImagemPDVRN extends AbstractRegraNegocio<ImagemPDV, ImagemPDVDAO> {

    public ImagemPDVRN() {
        super(new ImagemPDVDAO());
    }

    public static ImagemPDVRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ImagemPDVRN.class);
    }
}
