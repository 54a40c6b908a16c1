/*
 * Payments that came with orders from the integrations, linked to the order by its hash.
 * gravarPagamentosPedido replaces the order's whole list by deleting the stored rows and inserting
 * the current ones. buscarPorHashPedido and excluirPorHashPedido read and delete them by the same
 * hash.
 */
package evlarix.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;
import java.util.UUID;

import evlarix.dao.PagamentoPedidoEvlarixDAO;
import evlarix.pojo.PagamentoPedidoEvlarix;

// Pagamentos informados nos pedidos recebidos das integrações
public class PagamentoPedidoEvlarixRN extends AbstractRegraNegocio<PagamentoPedidoEvlarix, PagamentoPedidoEvlarixDAO> {

    public PagamentoPedidoEvlarixRN() {
        super(new PagamentoPedidoEvlarixDAO());
    }

    public static PagamentoPedidoEvlarixRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PagamentoPedidoEvlarixRN.class);
    }

    public List<PagamentoPedidoEvlarix> buscarPorHashPedido(UUID hashPedido) {
        return getDao().buscarPorHashPedido(hashPedido);
    }

    // regrava a lista do pedido: apaga a gravada e inclui a atual
    public void gravarPagamentosPedido(List<PagamentoPedidoEvlarix> lista, UUID hashPedido, Sessao sessao) throws UnicoMensagemUsuarioException {
        // A null list or hash changes nothing, while an empty list clears every payment of the
        // order.
        if (lista == null || hashPedido == null) {
            return;
        }
        // The delete comes first so rows dropped from the list do not remain; rows still in the
        // list are written again below.
        getDao().excluirPorHashPedido(hashPedido, sessao);
        for (PagamentoPedidoEvlarix registro : lista) {
            // Clearing the id turns each payment into a new row, because its old row was just
            // deleted.
            registro.setId(null);
            registro.setHashPedido(hashPedido);
            incluir(registro, sessao);
        }
    }

    public void excluirPorHashPedido(UUID hashPedido, Sessao sessao) {
        getDao().excluirPorHashPedido(hashPedido, sessao);
    }
}
