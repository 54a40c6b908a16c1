/*
 * Business rules for PedidoIfood on top of PedidoIfoodDAO. It offers lookups by order id (an
 * existence count or the record itself), the orders since midnight of a past day, a pending-order
 * check, and deletion of every order tied to one account hash. podeDespacharPedido decides
 * dispatch purely from the given object, without querying.
 */
package br.telnerio.commons.modulo.ifood.regranegocio;

import evlarix.pojo.StatusPedidoIfood;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.PedidoIfood;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.ifood.dao.PedidoIfoodDAO;

import java.util.List;
import java.util.UUID;

import unnamed.XorStringDecoderB;

public class PedidoIfoodRN extends AbstractRegraNegocio<PedidoIfood, PedidoIfoodDAO> {

    public PedidoIfoodRN() {
        super(new PedidoIfoodDAO());
    }

    public PedidoIfoodRN(PedidoIfoodDAO dao) {
        super(dao);
    }

    public static PedidoIfoodRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoIfoodRN.class);
    }

    @Override
    public PedidoIfoodDAO getDao() {
        // The cast holds because both constructors give the superclass a PedidoIfoodDAO.
        return (PedidoIfoodDAO) super.getDao();
    }

    public boolean existePedidoIfoodPorOrderId(String pedidoIfoodPorOrderId) {
        // Counts instead of loading the record, so only a number comes back from the DAO.
        return getDao().getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, pedidoIfoodPorOrderId)) > 0;
    }

    public PedidoIfood buscarPorOrderId(String orderId) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, orderId));
    }

    /** Pedidos recebidos a partir do inicio do dia de {@code pedidosUltimosDias} dias atras. */
    public List<PedidoIfood> buscarPedidosUltimosDias(int pedidosUltimosDias) {
        // Example: with 2, the cutoff is 00:00 two days before the date from
        // DataHoraFactory.getData().
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE,
                DataHoraFactory.getData().minusDays(pedidosUltimosDias).atStartOfDay()));
    }

    public void excluirPorHashConta(UUID hashConta, Sessao sessao) {
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, hashConta));
    }


    /** Ha pedido da integracao aguardando acao do usuario (aceite ou erro a conferir)? */
    public boolean existePedidoPendenteUsuario() {
        return getDao().getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1)) > 0;
    }


    /**
     * So despacha pedido ja confirmado e ainda em preparo: nao o que espera aceite, nem o ja despachado, concluido ou
     * cancelado.
     */
    public boolean podeDespacharPedido(PedidoIfood pedido) {
        // Any of these three cases returns false before the status is compared, so a null status
        // never reaches the comparison.
        if (pedido == null || pedido.isPendenteConfirmacao() || pedido.getStatus() == null) {
            return false;
        }
        // Only CONFIRMADO and PRONTO_PARA_RETIRAR pass; every other StatusPedidoIfood value gives
        // false.
        return pedido.getStatus() == StatusPedidoIfood.CONFIRMADO || pedido.getStatus() == StatusPedidoIfood.PRONTO_PARA_RETIRAR;
    }
}
