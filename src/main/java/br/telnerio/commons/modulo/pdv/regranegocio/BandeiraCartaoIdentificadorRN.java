package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.pafecf.BandeiraCartaoIdentificador;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.BandeiraCartaoIdentificadorDAO;

public class BandeiraCartaoIdentificadorRN extends AbstractRegraNegocio<BandeiraCartaoIdentificador, BandeiraCartaoIdentificadorDAO> {

    public BandeiraCartaoIdentificadorRN() {
        super(new BandeiraCartaoIdentificadorDAO());
    }

    public static BandeiraCartaoIdentificadorRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(BandeiraCartaoIdentificadorRN.class);
    }
}
