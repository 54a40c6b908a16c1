/*
 * Partial payments of gourmet accounts, linked to their order by its hash. gravarPagamentosPedido
 * replaces the order's whole list: it deletes the stored rows and inserts the current ones as new
 * rows. gravar saves one payment, inserting or updating by its id. excluirPorHashPedido removes
 * them all.
 */
package evlarix.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;
import java.util.UUID;

import evlarix.dao.PagamentoParcialDAO;
import evlarix.pojo.PagamentoParcial;

// Pagamentos parciais das contas do gourmet
public class PagamentoParcialRN extends AbstractRegraNegocio<PagamentoParcial, PagamentoParcialDAO> {

    public PagamentoParcialRN() {
        super(new PagamentoParcialDAO());
    }

    public static PagamentoParcialRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PagamentoParcialRN.class);
    }

    public List<PagamentoParcial> buscarPorHashPedido(UUID hashPedido) {
        return getDao().buscarPorHashPedido(hashPedido);
    }

    // regrava a lista do pedido: apaga a gravada e inclui a atual
    public void gravarPagamentosPedido(List<PagamentoParcial> lista, UUID hashPedido, Sessao sessao) throws UnicoMensagemUsuarioException {
        // A null list or hash changes nothing. An empty list still reaches the delete below and so
        // clears every payment of the order.
        if (lista == null || hashPedido == null) {
            return;
        }
        getDao().excluirPorHashPedido(hashPedido, sessao);
        for (PagamentoParcial registro : lista) {
            // Ids are cleared because the old rows were just deleted, so each payment is inserted
            // as a new row.
            registro.setId(null);
            registro.setHashPedido(hashPedido);
            incluir(registro, sessao);
        }
    }

    public void excluirPorHashPedido(UUID hashPedido, Sessao sessao) {
        getDao().excluirPorHashPedido(hashPedido, sessao);
    }

    // grava o pagamento parcial ligado ao pedido (conta) de hash informado
    public Long gravar(PagamentoParcial pagamento, UUID hashConta, Sessao sessao) throws UnicoMensagemUsuarioException {
        // A null hash keeps whatever order the payment already had.
        if (hashConta != null) {
            pagamento.setHashPedido(hashConta);
        }
        // Both a null id and 0 mean not yet saved. Example: id 0 inserts and returns the new id;
        // id 7 updates and returns 7.
        if (pagamento.getId() == null || pagamento.getId() == 0L) {
            return incluir(pagamento, sessao);
        }
        alterar(pagamento, sessao);
        return pagamento.getId();
    }
}
