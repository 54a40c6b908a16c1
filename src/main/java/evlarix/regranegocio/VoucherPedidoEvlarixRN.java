/*
 * Keeps the vouchers of an order, keyed by the order's UUID hash, and works through
 * VoucherPedidoEvlarixDAO. It can read the vouchers, rewrite the whole set or delete it. Callers
 * get the object from PoolRegraNegocio through getInstance. gravarVouchersPedido depends on the
 * DAO delete running before the inherited incluir calls.
 */
package evlarix.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;
import java.util.UUID;

import evlarix.dao.VoucherPedidoEvlarixDAO;
import evlarix.pojo.VoucherPedidoEvlarix;

// Vouchers (cupons de desconto) dos pedidos recebidos das integrações
public class VoucherPedidoEvlarixRN extends AbstractRegraNegocio<VoucherPedidoEvlarix, VoucherPedidoEvlarixDAO> {

    public VoucherPedidoEvlarixRN() {
        super(new VoucherPedidoEvlarixDAO());
    }

    public static VoucherPedidoEvlarixRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(VoucherPedidoEvlarixRN.class);
    }

    public List<VoucherPedidoEvlarix> buscarPorHashPedido(UUID hashPedido) {
        return getDao().buscarPorHashPedido(hashPedido);
    }

    // regrava a lista do pedido: apaga a gravada e inclui a atual
    public void gravarVouchersPedido(List<VoucherPedidoEvlarix> lista, UUID hashPedido, Sessao sessao) throws UnicoMensagemUsuarioException {
        // A null list or hash leaves the stored vouchers untouched. An empty list is different: it
        // deletes every stored voucher and inserts none.
        if (lista == null || hashPedido == null) {
            return;
        }
        getDao().excluirPorHashPedido(hashPedido, sessao);
        for (VoucherPedidoEvlarix registro : lista) {
            // The id is cleared because the old rows were just deleted, and each record is stamped
            // with the given hash. Records read for another order are therefore copied under this
            // one rather than moved.
            registro.setId(null);
            registro.setHashPedido(hashPedido);
            incluir(registro, sessao);
        }
    }

    public void excluirPorHashPedido(UUID hashPedido, Sessao sessao) {
        getDao().excluirPorHashPedido(hashPedido, sessao);
    }
}
