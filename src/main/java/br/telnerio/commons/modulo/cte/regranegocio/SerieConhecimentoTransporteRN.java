package br.telnerio.commons.modulo.cte.regranegocio;

import br.telnerio.commons.domain.pojo.conhecimento.SerieConhecimentoTransporte;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cte.dao.SerieConhecimentoTransporteDAO;

public class SerieConhecimentoTransporteRN extends AbstractRegraNegocio<SerieConhecimentoTransporte, SerieConhecimentoTransporteDAO> {

    public SerieConhecimentoTransporteRN() {
        super(new SerieConhecimentoTransporteDAO());
    }

    public SerieConhecimentoTransporteRN(SerieConhecimentoTransporteDAO dao) {
        super(dao);
    }

    public static SerieConhecimentoTransporteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(SerieConhecimentoTransporteRN.class);
    }

    @Override
    public SerieConhecimentoTransporteDAO getDao() {
        return (SerieConhecimentoTransporteDAO) super.getDao();
    }
}
