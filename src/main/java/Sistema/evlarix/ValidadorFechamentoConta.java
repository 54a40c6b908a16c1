/*
 * Checks an account's items before it is closed and stops the close with a user message when a
 * check fails. validar runs the quantity check first and the discount check second. The quantity
 * check can open a dialog, check the items again and then save each corrected item in its own
 * transaction. The discount check spreads the account discount over the items and rejects any item
 * it would bring to zero or below. Both checks use the account and item list given to the
 * constructor.
 */
package Sistema.evlarix;

import Sistema.Control.PdvControl;
import Sistema.Model.ProdutoPdvPautaPreco;
import Sistema.RN.GeraPdfValePresente;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoRodizio;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import evlarix.helper.RateioItens;
import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.regranegocio.ContaClienteRN;

public class ValidadorFechamentoConta {
    private static final PdvControl PC = PdvControl.getPdvControl();

    private ContaCliente conta;
    private List<ContaClienteItem> itens;

    public ValidadorFechamentoConta(ContaCliente contaCliente, List<ContaClienteItem> itensConta) {
        this.conta = contaCliente;
        this.itens = itensConta;
    }

    /**
     * If the quantity check throws, the discount is never spread and the discount check does not
     * run.
     */
    public void validar() throws UnicoMensagemUsuarioException {
        itemSemQuantidade();
        descontoMuitoGrande();
    }

    /**
     * Spreads conta.getDesconto() into each item's descontoSubtotal, then checks each item. For
     * example, valorLiquido 10.00 with descontoSubtotal 10.00 leaves 0 and throws, while 10.00
     * with 9.99 passes.
     */
    private void descontoMuitoGrande() throws UnicoMensagemUsuarioException {
        new RateioItens().ratear(RateioItens.TipoValorRatear.DESCONTO_SUBTOTAL, itens, conta.getDesconto());

        for (ContaClienteItem item : itens) {
            // Rodizio items are left out of the check, so they may be discounted to zero or below.
            if (TipoProdutoRodizio.ITEM_RODIZIO.equals(item.getTipoRodizio())) {
                continue;
            }

            if (item.getValorLiquido().subtract(item.getDescontoSubtotal()).compareTo(BigDecimal.ZERO) <= 0) {
                throw new UnicoMensagemUsuarioException(ProdutoPdvPautaPreco.IIiIiiiIIIII(""),
                        GeraPdfValePresente.IIiIiiiIIIII("") + item.getCodigoProduto() + ProdutoPdvPautaPreco.IIiIiiiIIIII("") + item.getNomeProduto() + GeraPdfValePresente.IIiIiiiIIIII(""));
            }
        }
    }

    /**
     * Builds the list of bad items before and after the dialog, so the second call sees whatever
     * the dialog changed.
     */
    private void itemSemQuantidade() throws UnicoMensagemUsuarioException {
        List<ContaClienteItem> itensSemQuantidade = getItensSemQuantidade();
        if (itensSemQuantidade.isEmpty()) {
            return;
        }

        new ItensSemQuantidadeDialog(itensSemQuantidade).setVisible(true);

        // If any item still has no valid quantity once setVisible returns, the close is refused.
        if (!getItensSemQuantidade().isEmpty()) {
            throw new UnicoMensagemUsuarioException(ProdutoPdvPautaPreco.IIiIiiiIIIII(""), GeraPdfValePresente.IIiIiiiIIIII(""));
        }

        // Only the items that were bad at first are saved, each in a separate transaction. A
        // failure part way through leaves the earlier items saved.
        for (ContaClienteItem item : itensSemQuantidade) {
            UnicoTransacao.persistir(() -> {
                ContaClienteRN.getInstance().alterarItemDaConta(PC.getSessao(), conta, item);
            });
        }
    }

    /**
     * Public so callers can check ahead of time. It returns a new list each call and never changes
     * the item list.
     */
    public List<ContaClienteItem> getItensSemQuantidade() {
        List<ContaClienteItem> list = new ArrayList<>();

        for (ContaClienteItem item : itens) {
            // Picks items whose quantity is null, zero or negative. For example, quantities of -1
            // and 0 are picked and 0.5 is not.
            if (Util.bigDecimalNullOrZero(item.getQuantidade()) || item.getQuantidade().compareTo(BigDecimal.ZERO) < 0) {
                list.add(item);
            }
        }

        return list;
    }
}
