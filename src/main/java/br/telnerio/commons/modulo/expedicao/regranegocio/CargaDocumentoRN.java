/*
 * Business rule for the documents of a load, shared through PoolRegraNegocio. Every query method
 * passes its argument straight to the common load-document DAO and returns the DAO's answer
 * unchanged, so no filtering, defaulting or null handling happens here.
 */
package br.telnerio.commons.modulo.expedicao.regranegocio;

import br.telnerio.commons.domain.dao.CargaDocumentoCommonDAO;
import br.telnerio.commons.domain.regranegocio.CargaDocumentoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;


public class CargaDocumentoRN extends CargaDocumentoCommonRN {

    public static CargaDocumentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CargaDocumentoRN.class);
    }

    /** Se a carga tem documentos de pedido. */
    public boolean possuiPedido(Long idCarga) {
        return getDao().possuiPedido(idCarga);
    }

    /**
     * Tells whether the given order already sits in a load, exactly as the DAO decides.
     */
    public boolean verificaPedidoEmCarga(Long idPedido) {
        return getDao().verificaPedidoEmCarga(idPedido);
    }

    /** Códigos das cargas em que os pedidos estão. */
    public List<String> buscarListaCodigoCarga(List<Long> idsPedido) {
        return getDao().buscarListaCodigoCarga(idsPedido);
    }

    /**
     * Returns the parent's DAO unchanged, typed as the common load-document DAO that the query
     * methods here call.
     */
    @Override
    public CargaDocumentoCommonDAO getDao() {
        return super.getDao();
    }

    /** Ids dos pedidos incluídos na carga. */
    public List<Long> buscarListaIdPedidos(Long idCarga) {
        return getDao().buscarListaIdPedidos(idCarga);
    }
}
