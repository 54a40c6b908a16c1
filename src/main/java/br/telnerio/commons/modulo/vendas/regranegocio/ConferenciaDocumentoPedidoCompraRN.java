/*
 * Maintains the links between a document conference and purchase orders. It reads them, derives
 * the distinct order ids, and rewrites them by deleting every link of the conference before
 * inserting the new ones. All access goes through ConferenciaDocumentoPedidoCompraDAO, the type
 * that getDao narrows the inherited DAO to.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoPedidoCompra;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.vendas.dao.ConferenciaDocumentoPedidoCompraDAO;

import unnamed.XorStringDecoderB;
import java.util.List;
import java.util.ArrayList;

public class ConferenciaDocumentoPedidoCompraRN extends AbstractRegraNegocio<ConferenciaDocumentoPedidoCompra, ConferenciaDocumentoPedidoCompraDAO> {

    public ConferenciaDocumentoPedidoCompraRN() {
        // The no-argument constructor creates its own DAO; the other accepts one from the caller.
        super(new ConferenciaDocumentoPedidoCompraDAO());
    }

    public ConferenciaDocumentoPedidoCompraRN(ConferenciaDocumentoPedidoCompraDAO dao) {
        super(dao);
    }

    public static ConferenciaDocumentoPedidoCompraRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConferenciaDocumentoPedidoCompraRN.class);
    }

    @Override
    public ConferenciaDocumentoPedidoCompraDAO getDao() {
        // The cast holds because both constructors hand this DAO type to super.
        return (ConferenciaDocumentoPedidoCompraDAO) super.getDao();
    }

    public void excluirPorConferenciaDocumento(Sessao sessao, Long idConferenciaDocumento) {
        // Removes every link of the conference in one call, whichever orders they point to.
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConferenciaDocumento));
    }


    public List<ConferenciaDocumentoPedidoCompra> buscarPedidosCompraPorConferenciaDocumento(Long idConferencia) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConferencia));
    }


    /** Ids dos pedidos de compra ligados a conferencia (sem repeticao). */
    public List<Long> buscarIdsPedidosCompraRelacionados(Long idConferencia) {
        List<Long> ids = new ArrayList<>();
        List<ConferenciaDocumentoPedidoCompra> lista = buscarPedidosCompraPorConferenciaDocumento(idConferencia);
        if (lista != null) {
            for (ConferenciaDocumentoPedidoCompra relacao : lista) {
                // Null order ids are dropped and first-seen order is kept. contains scans the
                // list, so repeated ids are skipped.
                if (relacao.getIdPedidoCompra() != null && !ids.contains(relacao.getIdPedidoCompra())) {
                    ids.add(relacao.getIdPedidoCompra());
                }
            }
        }
        return ids;
    }

    /**
     * Regrava os pedidos de compra ligados a conferencia: apaga os vinculos gravados e, fora da exclusao (operacao 2),
     * inclui um vinculo para cada pedido informado.
     */
    public void gravarLista(Sessao sessao, int operacao, List<Long> idsPedidosCompra, Long idConferencia) throws UnicoMensagemUsuarioException {
        // Deletion always runs first, so after an exclusion or a null list the conference has no
        // links at all.
        excluirPorConferenciaDocumento(sessao, idConferencia);
        if (operacao == 2 || idsPedidosCompra == null) {
            return;
        }
        // Each id is inserted as given, duplicates included. Readers like
        // buscarIdsPedidosCompraRelacionados remove repeats and nulls afterwards.
        for (Long idPedidoCompra : idsPedidosCompra) {
            ConferenciaDocumentoPedidoCompra relacao = new ConferenciaDocumentoPedidoCompra();
            relacao.setIdConferenciaDocumento(idConferencia);
            relacao.setIdPedidoCompra(idPedidoCompra);
            incluir(relacao, sessao);
        }
    }
}
