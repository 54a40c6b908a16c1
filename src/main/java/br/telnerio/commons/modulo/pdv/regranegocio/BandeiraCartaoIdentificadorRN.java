package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.pafecf.BandeiraCartaoIdentificador;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.BandeiraCartaoIdentificadorDAO;

import java.util.List;

public class BandeiraCartaoIdentificadorRN extends AbstractRegraNegocio<BandeiraCartaoIdentificador, BandeiraCartaoIdentificadorDAO> {

    public BandeiraCartaoIdentificadorRN() {
        super(new BandeiraCartaoIdentificadorDAO());
    }

    public List<BandeiraCartaoIdentificador> buscarPorBandeira(Long id) {
        return getDao().buscarPorBandeira(id);
    }

    public static BandeiraCartaoIdentificadorRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(BandeiraCartaoIdentificadorRN.class);
    }
}
