package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.domain.pojo.notafiscal.TipoRegraFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.notafiscal.dao.TipoRegraFiscalDAO;

public class TipoRegraFiscalRN extends AbstractRegraNegocio<TipoRegraFiscal, TipoRegraFiscalDAO> {

    public TipoRegraFiscalRN() {
        super(new TipoRegraFiscalDAO());
    }

    public static TipoRegraFiscalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TipoRegraFiscalRN.class);
    }
}
