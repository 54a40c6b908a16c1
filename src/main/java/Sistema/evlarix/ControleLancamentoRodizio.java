/*
 * Checks a rodízio item's quantity against the per-product limit for the account given to the
 * constructor, throwing UnicoMensagemUsuarioException when the rule fails. The one-argument
 * validarLimiteItem uses the item's own quantity. The two-argument form skips items with another
 * unit or another TipoProdutoRodizio and requires a rodízio for the product through
 * validarItemRodizioAvulso. It then adds the quantity already sold in the account, read from
 * ContaClienteItemRN, and compares the sum with the limit.
 */
package Sistema.evlarix;

import Sistema.Model.KitProduto;
import Sistema.RN.GeraDanfeMei;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoRodizio;

import java.math.BigDecimal;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.regranegocio.ContaClienteItemRN;

public class ControleLancamentoRodizio {

    private ContaCliente conta;

    public ControleLancamentoRodizio(ContaCliente contaCliente) {
        this.conta = contaCliente;
    }

    public void validarLimiteItem(ContaClienteItem item) throws UnicoMensagemUsuarioException {
        validarLimiteItem(item, item.getQuantidade());
    }

    public void validarLimiteItem(ContaClienteItem item, BigDecimal quantidade) throws UnicoMensagemUsuarioException {
        // valida limite apenas para itens com a unidade de medida esperada.
        if (!item.getUnidadeMedida().equals(KitProduto.xorDecode(""))) {
            return;
        }

        // valida se o item é um item rodízio pelo tipo de rodízio
        if (item.getTipoRodizio() != TipoProdutoRodizio.ITEM_RODIZIO) {
            return;
        }

        Long idProduto = item.getIdProduto();
        // Runs before the limit lookup, so a product with no rodízio in the account fails even
        // when it would have no limit.
        validarItemRodizioAvulso(idProduto, conta.getId());

        BigDecimal quantidadeLimite = ContaClienteItemRN.getInstance().buscarLimiteItemRodizio(idProduto, conta.getId());
        if (Util.bigDecimalNullOrZero(quantidadeLimite)) {
            // sem limite
            return;
        }
        // Example: with limit 5 and 3 already sold, a quantity of 3 gives 6, which is above 5, so
        // it throws. A quantity of 2 gives exactly 5 and passes, since only a sum above the limit
        // fails.
        BigDecimal quantidadeAtual = quantidade;
        BigDecimal quantidadeJaVendida = ContaClienteItemRN.getInstance().buscaQuantidadeProdutoVendidaNaConta(item.getCodigoProduto(), conta.getHash(), item.getHash());
        quantidadeAtual = quantidadeAtual.add(quantidadeJaVendida);
        if (quantidadeAtual.compareTo(quantidadeLimite) > 0) {
            throw new UnicoMensagemUsuarioException(GeraDanfeMei.decodeXorString(""), KitProduto.xorDecode("").concat(String.valueOf(quantidadeLimite.intValue())).concat(GeraDanfeMei.decodeXorString("")));
        }
    }

    private void validarItemRodizioAvulso(Long idProduto, Long id) throws UnicoMensagemUsuarioException {
        // A null or zero account id skips the query and goes straight to the throw.
        if (!Util.longNullOuZero(id) && ContaClienteItemRN.getInstance().existeRodizioParaItem(idProduto, id)) {
            return;
        }
        throw new UnicoMensagemUsuarioException(KitProduto.xorDecode(""), GeraDanfeMei.decodeXorString(""));
    }

}
