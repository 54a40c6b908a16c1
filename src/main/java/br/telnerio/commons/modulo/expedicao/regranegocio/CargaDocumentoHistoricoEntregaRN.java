/*
 * Business rules for CargaDocumentoHistoricoEntrega backed by CargaDocumentoHistoricoEntregaDAO.
 * The no-argument constructor creates its own DAO, and the other takes one from the caller. getDao
 * narrows the base DAO type so the two lookups can reach buscarPor and buscarListaDadosPorCliente.
 */
package br.telnerio.commons.modulo.expedicao.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.vendas.CargaDocumentoHistoricoEntrega;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.expedicao.dao.CargaDocumentoHistoricoEntregaDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class CargaDocumentoHistoricoEntregaRN extends AbstractRegraNegocio<CargaDocumentoHistoricoEntrega, CargaDocumentoHistoricoEntregaDAO> {

    public CargaDocumentoHistoricoEntregaRN() {
        super(new CargaDocumentoHistoricoEntregaDAO());
    }

    public CargaDocumentoHistoricoEntregaRN(CargaDocumentoHistoricoEntregaDAO dao) {
        super(dao);
    }

    /**
     * Returns the instance held by PoolRegraNegocio for this class rather than building a new one,
     * so callers share its DAO.
     */
    public static CargaDocumentoHistoricoEntregaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CargaDocumentoHistoricoEntregaRN.class);
    }

    @Override
    public CargaDocumentoHistoricoEntregaDAO getDao() {
        return (CargaDocumentoHistoricoEntregaDAO) super.getDao();
    }

    public CargaDocumentoHistoricoEntrega buscaCargaDocumentoHistorico(Long idCargaDocumentoHistorico) {
        // Looks up a single record by one equality condition on the given id. The result is
        // whatever buscarPor returns when nothing matches.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCargaDocumentoHistorico));
    }

    public List<CargaDocumentoHistoricoEntrega> buscarListaDadosPorCliente(Long idDadosPorCliente) {
        return getDao().buscarListaDadosPorCliente(idDadosPorCliente);
    }
}
