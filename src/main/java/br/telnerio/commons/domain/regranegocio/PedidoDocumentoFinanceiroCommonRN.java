/*
 * Applies the business rules for the financial documents attached to an order. It deletes and
 * reads documents by order id through the DAO, saves a list according to a maintenance-type code,
 * and validates each document. The save routine can wipe the order's documents, insert the given
 * list, or do both in that order.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.PedidoDocumentoFinanceiroCommonDAO;
import br.telnerio.commons.domain.pojo.PedidoDocumentoFinanceiro;

import java.util.List;

import unnamed.XorStringDecoderB;

public class PedidoDocumentoFinanceiroCommonRN
        extends
        AbstractDocumentoFinanceiroCommonRN<PedidoDocumentoFinanceiro, br.telnerio.commons.domain.dao.PedidoDocumentoFinanceiroCommonDAO> {

    public PedidoDocumentoFinanceiroCommonRN() {
        super(new PedidoDocumentoFinanceiroCommonDAO());
    }

    public PedidoDocumentoFinanceiroCommonRN(PedidoDocumentoFinanceiroCommonDAO dao) {
        super(dao);
    }

    public static PedidoDocumentoFinanceiroCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoDocumentoFinanceiroCommonRN.class);
    }

    public void excluirPorIdPedido(Sessao sessao, Long idPedido) {
        getDao().excluirPorIdPedido(sessao, idPedido);
    }

    public List<PedidoDocumentoFinanceiro> buscarListaPorIdPedido(Long idPedido) {
        return getDao().buscarListaPorIdPedido(idPedido);
    }

    public List<PedidoDocumentoFinanceiro> buscarListaPorIdPedidoOrderTipoPagamentoPOS(Long idPedido) {
        return getDao().buscarListaPorIdPedidoOrderTipoPagamentoPOS(idPedido);
    }

    /**
     * Code 1 deletes first and then inserts, which replaces the set. Code 2 only deletes, and
     * codes 0 and 7 only insert. Any other code does nothing. Each inserted document is bound to
     * the given order id before incluir. The list must be non-null whenever insertion runs.
     */
    public void gravarDocumentos(Sessao sessao, List<PedidoDocumentoFinanceiro> lista, Long id, int tipoManutencao)
            throws UnicoMensagemUsuarioException {
        if (tipoManutencao == 2 || tipoManutencao == 1) {
            // EXCLUI TUDO DO PEDIDO
            excluirPorIdPedido(sessao, id);
        }

        if (tipoManutencao == 0 || tipoManutencao == 1
                || tipoManutencao == 7) {
            for (PedidoDocumentoFinanceiro documento : lista) {
                documento.setIdPedido(id);
                incluir(documento, sessao);
            }
        }
    }

    /**
     * Rejects any document whose value is null or zero with a user-message exception. The same
     * check applies whatever the action code.
     */
    @Override
    public void validarObjeto(int acao, PedidoDocumentoFinanceiro pojo, Sessao sessao)
            throws UnicoMensagemUsuarioException {
        if (Util.bigDecimalNullOrZero(pojo.getValor())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
    }
}
