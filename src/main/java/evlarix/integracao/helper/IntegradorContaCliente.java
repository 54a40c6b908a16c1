/*
 * Writes platform orders into restaurant accounts through ContaClienteRN. integrar and cancelar
 * find an order's account in two steps: first an account tagged with the order id, else an item
 * tagged with it, whose account is then loaded. Every included item gets the order id and
 * integration type for exactly that lookup. Accounts are returned fully loaded.
 */
package evlarix.integracao.helper;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import java.util.ArrayList;
import java.util.List;

import evlarix.dao.ContaClienteDAO;
import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.StatusContaCliente;
import evlarix.pojo.TipoIntegracaoEvlarix;
import evlarix.regranegocio.ContaClienteRN;
import evlarix.regranegocio.ControleContaIntegracaoRN;
import evlarix.regranegocio.UltimoCodigoDoDiaRN;

import unnamed.XorStringDecoderB;

/**
 * Grava no restaurante as contas que chegam das plataformas integradas: um pedido vira uma conta nova (delivery,
 * balcão: com o número do dia) ou entra na mesa/comanda já aberta; um pedido já integrado não é gravado de novo. O
 * cancelamento pela plataforma cancela os itens do pedido (e a conta, se não sobrar item), e a impressão fica
 * registrada com a estação que imprimiu.
 */
public class IntegradorContaCliente {

    public ContaCliente integrar(String estacao, ContaCliente conta, String idIntegracao, TipoIntegracaoEvlarix tipoIntegracao, Sessao sessao)
            throws UnicoMensagemUsuarioException {
        if (conta == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // A non-empty idIntegracao wins over the id already on the account; a null tipoIntegracao
        // keeps the account's own type and name.
        String orderId = !Util.stringNullOrEmpty(idIntegracao) ? idIntegracao : conta.getOrderIdIntegracao();
        conta.setOrderIdIntegracao(orderId);
        if (tipoIntegracao != null) {
            conta.setTipoIntegracao(tipoIntegracao);
            if (Util.stringNullOrEmpty(conta.getNomeIntegracao())) {
                conta.setNomeIntegracao(tipoIntegracao.getDescricao());
            }
        }

        // o mesmo pedido não entra duas vezes
        ContaCliente existente = buscarContaIntegrada(orderId, conta.getTipoIntegracao());
        if (existente == null) {
            existente = buscarContaComItensDoPedido(orderId, conta.getTipoIntegracao());
        }
        // A repeated call for the same order returns the account already recorded instead of
        // adding its items again.
        if (existente != null) {
            return ContaClienteRN.carregarContaCompleta(existente);
        }

        ContaClienteRN rn = ContaClienteRN.getInstance();
        // The items are copied before the account's list is emptied below, so the loop still has
        // them.
        List<ContaClienteItem> itens = conta.getItens() == null ? new ArrayList<>() : new ArrayList<>(conta.getItens());

        ContaCliente destino = null;
        boolean mesaOuComanda = conta.getTipoPedido() == TipoPedidoEvlarix.MESA || conta.getTipoPedido() == TipoPedidoEvlarix.COMANDA;
        // Example: a table order for number 12 goes into table 12's open account if there is one;
        // otherwise a new account is opened with number 12. A null or zero number skips the
        // search.
        if (mesaOuComanda && !Util.longNullOuZero(conta.getNumeroConta())) {
            destino = rn.buscarContaEmAberto(conta.getNumeroConta(), conta.getTipoPedido(), sessao.getIdFilial());
        }
        if (destino == null) {
            // A number is generated only when none was given, so an order that brings its own
            // number keeps it.
            if (Util.longNullOuZero(conta.getNumeroConta())) {
                conta.setNumeroConta(UltimoCodigoDoDiaRN.getInstance().gerar(sessao, conta.getTipoPedido(), null));
            }
            // The account is opened with no items, and every item then goes through
            // incluirItemNaConta, the same path used for an account found open.
            conta.setItens(new ArrayList<>());
            Long id = rn.abrirConta(sessao, conta, sessao.getIdUsuario());
            // The id returned by abrirConta is used only when the account still has none after the
            // call.
            if (Util.longNullOuZero(conta.getId())) {
                conta.setId(id);
            }
            destino = conta;
        }

        for (ContaClienteItem item : itens) {
            item.setTipoIntegracao(conta.getTipoIntegracao());
            item.setOrderIdIntegracao(orderId);
            rn.incluirItemNaConta(sessao, destino, item);
        }
        return ContaClienteRN.carregarContaCompleta(rn.buscarPorId(destino.getId()));
    }

    // cancela os itens do pedido na conta; sem itens ativos, a conta fica cancelada. null: pedido não integrado
    public ContaCliente cancelar(String estacao, String idIntegracao, TipoIntegracaoEvlarix tipoIntegracao, Sessao sessao)
            throws UnicoMensagemUsuarioException {
        ContaCliente conta = buscarContaIntegrada(idIntegracao, tipoIntegracao);
        if (conta == null) {
            conta = buscarContaComItensDoPedido(idIntegracao, tipoIntegracao);
        }
        if (conta == null) {
            return null;
        }
        // The result is not kept; the loop below reads the items held by conta itself.
        ContaClienteRN.carregarContaCompleta(conta);
        // An account already cancelled or invoiced is returned as it is, with nothing cancelled.
        if (conta.getStatus() == StatusContaCliente.CANCELADA || conta.getStatus() == StatusContaCliente.FATURADA) {
            return conta;
        }
        ContaClienteRN rn = ContaClienteRN.getInstance();
        boolean restamItens = false;
        for (ContaClienteItem item : conta.getItens()) {
            // Items already cancelled are neither cancelled again nor counted as keeping the
            // account open.
            if (item.isCancelado()) {
                continue;
            }
            // Example: an open table with three active items, two of them from this order, has
            // those two cancelled and stays open. Had all three come from the order, the account
            // would become CANCELADA.
            if (idIntegracao != null && idIntegracao.equals(item.getOrderIdIntegracao())) {
                rn.cancelarItemDaConta(sessao, conta, item);
            } else {
                restamItens = true;
            }
        }
        if (!restamItens) {
            conta.setStatus(StatusContaCliente.CANCELADA);
            rn.alterar(conta, sessao);
        }
        return ContaClienteRN.carregarContaCompleta(rn.buscarPorId(conta.getId()));
    }

    // os monitores passam o número da conta (conta.getNumeroConta()) e o tipo do pedido: é a conta aberta com esse número
    public void marcarContaComoImpressa(Long numeroConta, TipoPedidoEvlarix tipoPedido, String estacao, Sessao sessao) throws UnicoMensagemUsuarioException {
        // A null tipoPedido, or no open account with this number, fails with a message that
        // carries the number.
        ContaCliente conta = tipoPedido == null ? null : ContaClienteRN.getInstance().buscarContaEmAberto(numeroConta, tipoPedido, sessao.getIdFilial());
        if (conta == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + numeroConta);
        }
        ControleContaIntegracaoRN.getInstance().marcarComoImpressa(conta, estacao, sessao);
    }

    private static ContaCliente buscarContaIntegrada(String orderId, TipoIntegracaoEvlarix tipoIntegracao) {
        // An empty order id returns null before any query, so accounts without an order id never
        // match.
        if (Util.stringNullOrEmpty(orderId)) {
            return null;
        }
        return new ContaClienteDAO().buscarPor(
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, orderId),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoIntegracao));
    }

    // pedido que entrou numa mesa/comanda já aberta: a conta é a dos itens com o identificador do pedido
    private static ContaCliente buscarContaComItensDoPedido(String orderId, TipoIntegracaoEvlarix tipoIntegracao) {
        if (Util.stringNullOrEmpty(orderId)) {
            return null;
        }
        ContaClienteItem item = new evlarix.dao.ContaClienteItemDAO().buscarPor(
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, orderId),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoIntegracao));
        // No matching item, or an item with no account id, gives null.
        return item == null || item.getIdContaCliente() == null ? null : ContaClienteRN.getInstance().buscarPorId(item.getIdContaCliente());
    }
}
