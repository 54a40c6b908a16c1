package br.telnerio.commons.modulo.cte.regranegocio;

import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteEntregaSimplificada;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cte.dao.ConhecimentoTransporteEntregaSimplificadaDAO;

public class ConhecimentoTransporteEntregaSimplificadaRN extends AbstractRegraNegocio<ConhecimentoTransporteEntregaSimplificada, ConhecimentoTransporteEntregaSimplificadaDAO> {

    public ConhecimentoTransporteEntregaSimplificadaRN() {
        super(new ConhecimentoTransporteEntregaSimplificadaDAO());
    }

    public ConhecimentoTransporteEntregaSimplificadaRN(ConhecimentoTransporteEntregaSimplificadaDAO dao) {
        super(dao);
    }

    public static ConhecimentoTransporteEntregaSimplificadaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConhecimentoTransporteEntregaSimplificadaRN.class);
    }

    @Override
    public ConhecimentoTransporteEntregaSimplificadaDAO getDao() {
        return (ConhecimentoTransporteEntregaSimplificadaDAO) super.getDao();
    }
}
