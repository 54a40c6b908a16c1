/*
 * Static helpers that compute and post the service charge for the current operation of the shared
 * PdvControl. getValorTaxaServicoOperacaoContexto takes the amount from a linked customer account
 * when there is one, and otherwise derives it as a percentage of the sale totals.
 * possuiTaxaServicoLancada checks for an existing surcharge or service item.
 * lancarItemTaxaServicoSeConfigurado uses both helpers to sell one unit of a configured product
 * priced at that amount, unless a charge is already posted.
 */
package Sistema.Control;

import Sistema.Model.DetalheItem;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.VasilhameTotalizacao;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.Remoto.ClientPafFactory;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;

import java.math.BigDecimal;

import evlarix.pojo.ContaCliente;
import evlarix.regranegocio.ContaClienteRN;

public class TaxaServico {

    /**
     * Captured once when the class initialises, so every method uses the PdvControl returned at
     * that moment.
     */
    private final static PdvControl pdvControl = PdvControl.getPdvControl();

    /**
     * Retorna o valor de taxa de serviço que está na operação / contexto.
     *
     * @return valor da taxa de serviço
     */
    public static BigDecimal getValorTaxaServicoOperacaoContexto() {
        OperacaoContexto operacaoContexto = pdvControl.getOperacaoContexto();
        BigDecimal valorTaxaServico = BigDecimal.ZERO;
        // With a customer account hash, the account's own values win: delivery orders use the
        // delivery fee and all other order types use the account's service charge.
        if (operacaoContexto.getOperacao().getHashContaCliente() != null) {
            ContaCliente contaCliente = ContaClienteRN.getInstance().buscarPorHash(operacaoContexto.getOperacao().getHashContaCliente());
            if (contaCliente.getTipoPedido() == TipoPedidoEvlarix.DELIVERY) {
                valorTaxaServico = contaCliente.getValorEntrega();
            } else {
                valorTaxaServico = contaCliente.getValorTaxaServico();
            }
        } else {
            BigDecimal percentual = pdvControl.getConfiguracao().getBigDecimal(VasilhameTotalizacao.decodeString(""), 2);
            // The percentage applies only when the enabling flag is 1 (default 0), the percentage
            // is non-null and non-zero, and the subtotals were not recovered. Otherwise the result
            // stays zero.
            if (pdvControl.getConfiguracao().getInt(ClientPafFactory.decodeString(""), 0) == 1
                    && !Util.bigDecimalNullOrZero(percentual) && !operacaoContexto.isSubTotaisRecuperados()) {
                // The base is getValorTotalVenda minus getValorTotalVendaSemTaxaServico.
                // Util.valorDesconto applies the configured percentage to it with 2 decimals.
                valorTaxaServico = Util.valorDesconto(operacaoContexto.getTotalizadores().getValorTotalVenda().subtract(operacaoContexto.getTotalizadores().getValorTotalVendaSemTaxaServico()), percentual, 2);
            }
        }

        return valorTaxaServico;
    }

    /**
     * Verifica se existe acréscimo ou item de taxa de serviço
     * cadastrados nessa operação.
     *
     * @return true caso possua algum item, false caso não possua
     */
    public static boolean possuiTaxaServicoLancada() {
        OperacaoContexto operacaoContexto = pdvControl.getOperacaoContexto();
        // A non-zero service surcharge in the totalizers counts as posted without querying the
        // items.
        if (!Util.bigDecimalNullOrZero(operacaoContexto.getTotalizadores().getValorAcrescimoTaxaServico())) {
            return true;
        }
        return ItemRN.getInstance().existeItemTaxaNaOperacao(operacaoContexto.getOperacao().getId());
    }

    /**
     * Lança automaticamente um Item de Taxa de Serviço na Configuração caso
     * esteja configurado e caso ainda não possua nenhum acréscimo ou
     * um item de taxa cadastrado.
     *
     * @throws UnicoMensagemUsuarioException
     */
    public static void lancarItemTaxaServicoSeConfigurado() throws UnicoMensagemUsuarioException {
        // This guard keeps the charge from being posted twice in the same operation.
        if (possuiTaxaServicoLancada()) {
            return;
        }
        String codProduto = pdvControl.getConfiguracao().getString(VasilhameTotalizacao.decodeString(""));
        // An empty or null product code means nothing is posted.
        if (!Util.stringNullOrEmpty(codProduto)) {
            ProdutoPdv produtoPdv = ProdutoPdv.getProduto(codProduto, BigDecimal.ONE, null, pdvControl);
            // An unknown product ends quietly, while a criticised one shows its critique to the
            // operator.
            if (produtoPdv == null) {
                return;
            }
            if (produtoPdv.isCriticado()) {
                pdvControl.exibeMensagem(ClientPafFactory.decodeString(""), VasilhameTotalizacao.decodeString("")
                        + produtoPdv.getCritica());
                return;
            }
            BigDecimal valorTaxaServico = getValorTaxaServicoOperacaoContexto();
            // A null or zero amount, such as when no percentage is configured and no account is
            // linked, posts nothing.
            if (Util.bigDecimalNullOrZero(valorTaxaServico)) {
                return;
            }
            // The product's looked-up price is replaced by the computed charge. The item is sold
            // with quantity 1 and flagged as a service charge, so its total equals the charge.
            produtoPdv.setPreco(valorTaxaServico);
            Item item = new Item();
            item.setQuantidade(BigDecimal.ONE);
            item.setTaxaServico(true);
            DetalheItem detalheItem = new DetalheItem();
            detalheItem.setProduto(produtoPdv);
            detalheItem.setItem(item);
            pdvControl.getImpressoraFiscalUtil().venderItem(detalheItem, false);
        }
    }

}
