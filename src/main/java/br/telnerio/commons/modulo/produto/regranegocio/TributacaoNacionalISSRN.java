package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.domain.pojo.TributacaoNacionalISS;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.TributacaoNacionalISSDAO;

public class TributacaoNacionalISSRN extends AbstractRegraNegocio<TributacaoNacionalISS, TributacaoNacionalISSDAO> {

    public TributacaoNacionalISSRN() {
        super(new TributacaoNacionalISSDAO());
    }

    public static TributacaoNacionalISSRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TributacaoNacionalISSRN.class);
    }
}
