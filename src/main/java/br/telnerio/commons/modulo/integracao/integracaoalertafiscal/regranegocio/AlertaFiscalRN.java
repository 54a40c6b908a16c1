package br.telnerio.commons.modulo.integracao.integracaoalertafiscal.regranegocio;

import br.telnerio.commons.domain.pojo.alertafiscal.AlertaFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.integracao.integracaoalertafiscal.dao.AlertaFiscalDAO;

public class AlertaFiscalRN extends AbstractRegraNegocio<AlertaFiscal, AlertaFiscalDAO> {

    public AlertaFiscalRN() {
        super(new AlertaFiscalDAO());
    }

    public static AlertaFiscalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(AlertaFiscalRN.class);
    }
}
