package br.telnerio.commons.modulo.expedicao.regranegocio;

import br.telnerio.commons.domain.pojo.vendas.CargaDocumentoHistoricoEntrega;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.expedicao.dao.CargaDocumentoHistoricoEntregaDAO;

public class CargaDocumentoHistoricoEntregaRN extends AbstractRegraNegocio<CargaDocumentoHistoricoEntrega, CargaDocumentoHistoricoEntregaDAO> {

    public CargaDocumentoHistoricoEntregaRN() {
        super(new CargaDocumentoHistoricoEntregaDAO());
    }

    public CargaDocumentoHistoricoEntregaRN(CargaDocumentoHistoricoEntregaDAO dao) {
        super(dao);
    }

    public static CargaDocumentoHistoricoEntregaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CargaDocumentoHistoricoEntregaRN.class);
    }

    @Override
    public CargaDocumentoHistoricoEntregaDAO getDao() {
        return (CargaDocumentoHistoricoEntregaDAO) super.getDao();
    }
}
