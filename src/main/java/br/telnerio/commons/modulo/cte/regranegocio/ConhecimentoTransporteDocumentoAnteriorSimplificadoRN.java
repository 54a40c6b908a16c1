/*
 * Business rules for the previous documents of a simplified delivery, built on
 * AbstractRegraNegocio with its own DAO. The delivery rules use it to read each delivery's
 * documents, to insert new ones and to delete them in bulk through its DAO.
 */
package br.telnerio.commons.modulo.cte.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteDocumentoAnteriorSimplificado;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cte.dao.ConhecimentoTransporteDocumentoAnteriorSimplificadoDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ConhecimentoTransporteDocumentoAnteriorSimplificadoRN extends AbstractRegraNegocio<ConhecimentoTransporteDocumentoAnteriorSimplificado, ConhecimentoTransporteDocumentoAnteriorSimplificadoDAO> {

    /**
     * Without an argument a new DAO is created; the other constructor takes the DAO from the
     * caller.
     */
    public ConhecimentoTransporteDocumentoAnteriorSimplificadoRN() {
        super(new ConhecimentoTransporteDocumentoAnteriorSimplificadoDAO());
    }

    public ConhecimentoTransporteDocumentoAnteriorSimplificadoRN(ConhecimentoTransporteDocumentoAnteriorSimplificadoDAO dao) {
        super(dao);
    }

    public static ConhecimentoTransporteDocumentoAnteriorSimplificadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConhecimentoTransporteDocumentoAnteriorSimplificadoRN.class);
    }

    @Override
    public ConhecimentoTransporteDocumentoAnteriorSimplificadoDAO getDao() {
        return (ConhecimentoTransporteDocumentoAnteriorSimplificadoDAO) super.getDao();
    }

    public List<ConhecimentoTransporteDocumentoAnteriorSimplificado> buscarDocumentosPorEntrega(Long idDocumentosPorEntrega) {
        // Filters by the delivery id with equality; it is called once per delivery when the
        // deliveries of a conhecimento are loaded.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDocumentosPorEntrega));
    }
}
