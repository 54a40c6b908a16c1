/*
 * unirContas moves every item of each open origin account to the destination through
 * TransferenciaContaClienteRN.transferirConta. All these transfers are tagged with one union hash,
 * and the people counts are summed. The hash and total are then stored on the destination.
 * desunirContas finds the transfers by that hash and sends each origin back the items still active
 * on the united account, then clears the hash. criarParametros builds each transfer's parameters
 * and fills missing user and fee values.
 */
package evdemex.helper.transferenciaconta;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.modulo.pdv.regranegocio.PdvConfGlobalRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.TransferenciaContaCliente;
import evlarix.pojo.TransferenciaContaClienteItem;
import evlarix.regranegocio.ContaClienteItemRN;
import evlarix.regranegocio.ContaClienteRN;
import evlarix.regranegocio.TransferenciaContaClienteItemRN;
import evlarix.regranegocio.TransferenciaContaClienteRN;

import unnamed.XorStringDecoderB;

/**
 * União de contas do gourmet: os itens das contas de origem passam para a conta de destino, marcados por um
 * mesmo hash de união; desfazer a união devolve a cada conta de origem os itens que vieram dela.
 */
public class TransferenciaContaHelper {

    private TransferenciaContaHelper() {
    }

    /**
     * Returns the destination read again after all transfers, with the hash and people count
     * updated, or null when there is no open destination.
     */
    public static ContaCliente unirContas(ParametrosUnirConta parametros, Sessao sessao) throws UnicoMensagemUsuarioException {
        TipoPedidoEvlarix tipoPedido = parametros.getTipoPedido();
        Long idFilial = sessao.getIdFilial();
        // A new hash is drawn first but replaced when the destination already belongs to a union.
        // That way a later merge joins the same group and one desunir undoes all of them.
        UUID hashUniao = UUID.randomUUID();
        // cada transferência deixa na conta de destino só as pessoas da origem: a conta unida soma as de todas, como SincronizadorEvlarix.agruparContas
        ContaCliente destinoAntes = ContaClienteRN.getInstance().buscarContaEmAberto(parametros.getContaDestino(), tipoPedido, idFilial);
        hashUniao = destinoAntes != null && destinoAntes.getHashUniao() != null ? destinoAntes.getHashUniao() : hashUniao;
        // Starts from the destination's own people. For example, destination 2 and origins with 3
        // and null people gives 2 + 3 + 1 = 6.
        int numPessoas = destinoAntes == null || destinoAntes.getNumeroPessoas() == null ? 0 : destinoAntes.getNumeroPessoas();
        for (Long numeroOrigem : parametros.getContasOrigem()) {
            // The destination itself may be in the origin list and must not be transferred onto
            // itself.
            if (numeroOrigem.equals(parametros.getContaDestino())) {
                continue;
            }
            ContaCliente origem = ContaClienteRN.getInstance().buscarContaEmAberto(numeroOrigem, tipoPedido, idFilial);
            if (origem == null) {
                // An origin that is not open stops the whole merge with an exception. The
                // destination update below is then not reached, while origins already handled
                // earlier in the loop were transferred.
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + numeroOrigem);
            }
            List<ItemTransferencia> itens = new ArrayList<>();
            for (ContaClienteItem item : ContaClienteItemRN.getInstance().buscarListaPorConta(origem.getId())) {
                // Quantity to transfer equals the full quantity, so each item moves entirely.
                itens.add(new ItemTransferencia(item.getHash(), item.getQuantidade(), item.getQuantidade()));
            }
            // An origin with no items gets no transfer, and its people are not added to the total.
            if (itens.isEmpty()) {
                continue;
            }
            ParametrosTransferenciaConta transferencia = criarParametros(numeroOrigem, parametros.getContaDestino(), tipoPedido, itens, sessao,
                    parametros.getIdUsuario(), parametros.getPercentualTaxaServico(), parametros.getValorProdutoCouvertArtistico());
            // A null people count on the origin counts as 1.
            transferencia.setNumPessoasParaTransferir(origem.getNumeroPessoas() == null ? 1 : origem.getNumeroPessoas());
            numPessoas += transferencia.getNumPessoasParaTransferir();
            transferencia.setHashUniao(hashUniao);
            // The hash on the transfer parameters is what desunirContas later searches by.
            TransferenciaContaClienteRN.getInstance().transferirConta(transferencia, sessao);
        }
        // Read again because the transfers changed the destination. Math.max keeps at least 1
        // person when nothing was added to an empty destination.
        ContaCliente destino = ContaClienteRN.getInstance().buscarContaEmAberto(parametros.getContaDestino(), tipoPedido, idFilial);
        if (destino != null) {
            destino.setHashUniao(hashUniao);
            destino.setNumeroPessoas(Math.max(numPessoas, 1));
            ContaClienteRN.getInstance().alterar(destino, sessao);
        }
        return destino;
    }

    /**
     * Undoes a union on the account informed by the PDV; an account that is not open or has no
     * union hash returns without changes.
     */
    public static void desunirContas(ParametrosDesunirConta parametros, Sessao sessao) throws UnicoMensagemUsuarioException {
        TipoPedidoEvlarix tipoPedido = parametros.getTipoPedido();
        // o PDV informa a conta unida como numeroContaOrigem
        Long numeroConta = parametros.getNumeroContaOrigem() != null ? parametros.getNumeroContaOrigem() : parametros.getConta();
        ContaCliente destino = ContaClienteRN.getInstance().buscarContaEmAberto(numeroConta, tipoPedido, sessao.getIdFilial());
        // conta que não está unida: nada a desfazer (ProcessamentoOperacao chama ao desistir de toda venda de conta)
        if (destino == null || destino.getHashUniao() == null) {
            return;
        }
        // One transfer was recorded per origin account merged under this hash, and each names the
        // account it came from.
        for (TransferenciaContaCliente uniao : TransferenciaContaClienteRN.getInstance().buscarPorHashUniao(destino.getHashUniao())) {
            List<ItemTransferencia> itens = new ArrayList<>();
            for (TransferenciaContaClienteItem itemUniao : TransferenciaContaClienteItemRN.getInstance().buscarListaPorTransferencia(uniao.getId())) {
                // The item is looked up by id because, since the union, it may have been
                // cancelled, moved to another account or removed.
                ContaClienteItem item = ContaClienteItemRN.getInstance().buscarPorId(itemUniao.getIdContaClienteItem());
                // só volta o que ainda está na conta unida
                if (item != null && !item.isCancelado() && destino.getId().equals(item.getIdContaCliente())) {
                    itens.add(new ItemTransferencia(item.getHash(), item.getQuantidade(), item.getQuantidade()));
                }
            }
            if (!itens.isEmpty()) {
                // Goes from the united account back to the origin recorded in the union transfer;
                // the null user makes criarParametros take the session user.
                ParametrosTransferenciaConta devolucao = criarParametros(numeroConta, uniao.getNumeroContaOrigem(), tipoPedido, itens, sessao,
                        null, parametros.getPercentualTaxaServico(), parametros.getValorProdutoCouverArtistico());
                // Each return carries 1 person, whatever count that origin brought in.
                devolucao.setNumPessoasParaTransferir(1);
                TransferenciaContaClienteRN.getInstance().transferirConta(devolucao, sessao);
            }
        }
        // Read again after the returns; only the hash is cleared, and the people count stays as it
        // is.
        destino = ContaClienteRN.getInstance().buscarContaEmAberto(numeroConta, tipoPedido, sessao.getIdFilial());
        if (destino != null) {
            destino.setHashUniao(null);
            ContaClienteRN.getInstance().alterar(destino, sessao);
        }
    }

    /**
     * Both sides get the same order type. A null user, service fee or couvert value is taken from
     * the session or from PdvConfGlobalRN, with zero as that default.
     */
    private static ParametrosTransferenciaConta criarParametros(Long numeroOrigem, Long numeroDestino, TipoPedidoEvlarix tipoPedido,
            List<ItemTransferencia> itens, Sessao sessao, Long idUsuario, BigDecimal percentualTaxaServico, BigDecimal valorCouvertArtistico) {
        ParametrosTransferenciaConta parametros = new ParametrosTransferenciaConta();
        parametros.setNumeroContaOrigem(numeroOrigem);
        parametros.setTipoPedidoOrigem(tipoPedido);
        parametros.setNumeroContaDestino(numeroDestino);
        parametros.setTipoPedidoDestino(tipoPedido);
        parametros.setItens(itens);
        // valores informados pelo PDV; sem eles, os da sessão e da configuração global
        parametros.setIdUsuario(idUsuario != null ? idUsuario : sessao.getIdUsuario());
        parametros.setPercentualTaxaServico(percentualTaxaServico != null ? percentualTaxaServico
                : PdvConfGlobalRN.getInstance().getBigDecimal(XorStringDecoderB.decode(""), sessao.getIdFilial(), 2, BigDecimal.ZERO));
        parametros.setValorProdutoCouvertArtistico(valorCouvertArtistico != null ? valorCouvertArtistico
                : PdvConfGlobalRN.getInstance().getBigDecimal(XorStringDecoderB.decode(""), sessao.getIdFilial(), 2, BigDecimal.ZERO));
        return parametros;
    }
}
