/*
 * Asks CresceVendas for promotional discounts on the current sale and stores them in the operation
 * context. aplicar runs only for a sale that has a consumer CPF/CNPJ while the integration feature
 * is active. It then works in a background task: it resets the integration discount, loads the
 * operation's items, sends the purchase and reads the response. Item discounts are spread over the
 * matching sold items by ratearDesconto and gathered into one DescontoAplicado set on the context.
 * A subtotal discount is recorded separately, and the returned user token is saved on the
 * operation.
 */
package Sistema.RN.CresceVendas;

import Sistema.Control.PdvControl;
import Sistema.Model.CMC7;
import Sistema.RN.ConsomeEndPoint;
import Sistema.RN.Model.DescontoAplicado;
import Sistema.RN.Model.ItemDescontoAplicada;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.SelfCheckout.LogoutSelfCheckout;
import Sistema.View.DoInBackGround;

import br.telnerio.commons.core.integracaocrescevendas.ClientCresceVendas;
import br.telnerio.commons.core.integracaocrescevendas.ClientCresceVendasFactory;
import br.telnerio.commons.core.integracaocrescevendas.GeraDescontoCresceVendas;
import br.telnerio.commons.core.integracaocrescevendas.model.request.ItemCresceVendas;
import br.telnerio.commons.core.integracaocrescevendas.model.request.ListaItemCresceVendas;
import br.telnerio.commons.core.integracaocrescevendas.model.request.UsuarioCresceVendas;
import br.telnerio.commons.core.integracaocrescevendas.model.response.ResponseCompraCresceVenda;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoDescontoPdv;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class AplicaDescontoCresceVenda {

    private PdvControl pc;
    private OperacaoContexto contexto;
    private Operacao operacao;

    /**
     * The controller, context and current operation are captured once, so later calls to aplicar
     * use this same Operacao object even if the context moves to another one.
     */
    public AplicaDescontoCresceVenda() {
        this.pc = PdvControl.getPdvControl();
        this.contexto = pc.getOperacaoContexto();
        this.operacao = contexto.getOperacao();
    }

    public void aplicar() {
        if (!operacao.getTipo().isVenda() || Util.stringNullOrEmpty(operacao.getConsumidorCpfCnpj())
                || !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_CRESCE_VENDAS)) {
            return;
        }
        new DoInBackGround(LogoutSelfCheckout.decodeXorString(""))
                .executar(() -> {
                    // Zeroed before the request, so a failed call or a response without discounts
                    // leaves the item discount at zero rather than at an earlier value; the
                    // subtotal discount is not reset here.
                    contexto.getTotalizadores().setValorDescontoIntegracao(BigDecimal.ZERO);
                    new ConsomeEndPoint(CMC7.decodeString(""))
                            .consumir(() -> {
                                ClientCresceVendas pdv = ClientCresceVendasFactory.getPdv(pc.getSessao().getFilial());
                                List<Item> itens = ItemRN.getInstance().buscarListaPorIdOperacao(operacao.getId());
                                // The same item list is later matched against the response, and
                                // ratearDesconto writes promotion quantities onto these Item
                                // objects.
                                ResponseCompraCresceVenda compra = pdv.enviarCompra(new GeraDescontoCresceVendas(operacao, itens).gerar());
                                // Item and subtotal discounts need the discounts block, but the
                                // user token below is read whatever that block holds.
                                if (compra.getDiscounts() != null) {
                                    aplicarDescontoItens(compra.getDiscounts(), itens);
                                    aplicarDescontoSubTotal(compra.getDiscounts());
                                }
                                UsuarioCresceVendas user = compra.getUser();
                                if (user != null) {
                                    operacao.setIdClienteIntegracao(user.getToken());
                                }
                            });
                });
    }

    /**
     * Aplica o subtotal retornado como desconto de subtotal da integração,
     * quando maior que zero e menor que o total da venda.
     */
    private void aplicarDescontoSubTotal(ListaItemCresceVendas descontos) {
        // Example with a sale total of 100: a subtotal of 15 is recorded, while 0, 100 or 120 are
        // ignored and the previous subtotal value stays.
        BigDecimal subTotal = descontos.getSubTotal();
        boolean descontoMaiorQueZero = subTotal.compareTo(BigDecimal.ZERO) > 0;
        boolean descontoMenorQueTotal = subTotal.compareTo(contexto.getTotalizadores().getValorTotalVenda()) < 0;

        if (descontoMaiorQueZero && descontoMenorQueTotal) {
            contexto.getTotalizadores().setValorDescontoSubtotalIntegracao(subTotal);
        }
    }

    private void aplicarDescontoItens(ListaItemCresceVendas descontos, List<Item> itens) {
        // Returning here leaves the context promotion untouched and the integration discount at
        // the zero set by aplicar.
        if (descontos.getItens() == null) {
            return;
        }

        BigDecimal desconto = BigDecimal.ZERO;
        List<ItemDescontoAplicada> itemDescontoAplicada = new ArrayList<>();

        for (ItemCresceVendas descontoItem : descontos.getItens()) {
            // Only positive discounts are spread. The total adds the full discountValue, not the
            // rounded per-item parts, which matches because ratearDesconto moves the rounding
            // difference onto one item.
            if (descontoItem.getDiscountValue().compareTo(BigDecimal.ZERO) > 0) {
                ratearDesconto(descontoItem, itens, itemDescontoAplicada);
                desconto = desconto.add(descontoItem.getDiscountValue());
            }
        }

        DescontoAplicado descAplicado = new DescontoAplicado(itemDescontoAplicada);
        descAplicado.setDescricao(LogoutSelfCheckout.decodeXorString(""));
        descAplicado.setTipo(CMC7.decodeString(""));
        descAplicado.setDescontos(desconto);

        // Each call replaces the context promotion with a new object holding only this response's
        // items.
        contexto.setPromocaoIntegracao(descAplicado);
        contexto.getTotalizadores().setValorDescontoIntegracao(desconto);
    }

    /**
     * An item matches when it is neither cancelled nor a kit parent and either its EAN or its
     * product code equals the discount code.
     */
    private boolean filtrarItem(Item fItem, ItemCresceVendas fDesconto) {
        boolean valido = true;
        if (fItem.isCancelado() || fItem.getKit() == TipoKit.KIT_PAI) {
            valido = false;
        } else if ((!fItem.getEan().equals(fDesconto.getCode()) && !fItem.getProduto().equals(fDesconto.getCode()))) {
            valido = false;
        }
        return valido;
    }

    private void ratearDesconto(ItemCresceVendas desconto, List<Item> itensVendidos, List<ItemDescontoAplicada> itensAplicado) {
        // Reassigning the parameter filters only locally; the caller's list keeps all items,
        // though the Item objects are shared.
        itensVendidos = itensVendidos.stream().filter(x -> filtrarItem(x, desconto)).collect(Collectors.toList());

        BigDecimal quantidadeComDesconto = desconto.getQuantity();

        // The discounted quantity is handed out in list order. Example: quantity 5 over matching
        // items of 2, 2 and 3 gives promotion quantities 2, 2 and 1.
        for (Item itemCpm : itensVendidos) {

            BigDecimal quantidadeTemporaria = BigDecimal.ZERO;
            if (quantidadeComDesconto.compareTo(BigDecimal.ZERO) == 0) {
                break;
            }

            if (quantidadeComDesconto.compareTo(itemCpm.getQuantidade()) > 0) {
                quantidadeTemporaria = itemCpm.getQuantidade();
                quantidadeComDesconto = quantidadeComDesconto.subtract(quantidadeTemporaria);
            } else {
                quantidadeTemporaria = quantidadeComDesconto;
                quantidadeComDesconto = BigDecimal.ZERO;
            }
            itemCpm.setQuantidadePromocao(quantidadeTemporaria);
        }

        BigDecimal descontoUnitario = BigDecimal.ZERO;

        ItemDescontoAplicada itemDescontoAplicada = null;

        // Stops at the first item whose promotion quantity is zero.
        for (Item itemCpm : itensVendidos) {
            if (itemCpm.getQuantidadePromocao().compareTo(BigDecimal.ZERO) == 0) {
                break;
            }
            // Example: a unit discount of 0.333 times a quantity of 2 is 0.666, which rounds
            // half-even to 0.67.
            BigDecimal vlDescontoAplicado = desconto.getDiscountItem().multiply(itemCpm.getQuantidadePromocao())
                    .setScale(2, RoundingMode.HALF_EVEN);
            descontoUnitario = descontoUnitario.add(vlDescontoAplicado);

            ItemDescontoAplicada temp = new ItemDescontoAplicada();
            temp.setId(itemCpm.getId());
            temp.setSinonimo(itemCpm.getSinonimo());
            temp.setNomeProduto(itemCpm.getNomeProduto());
            temp.setPrecoUnitario(itemCpm.getPrecoUnitario());
            temp.setPauta(itemCpm.getPauta());
            temp.setDescontoPromocao(vlDescontoAplicado);
            temp.setQuantidadePromocao(itemCpm.getQuantidadePromocao());
            temp.setTipoDesconto(TipoDescontoPdv.PROMOCAO_CRESCE_VENDAS);
            temp.setDescontoItem(BigDecimal.ZERO);
            temp.setDescontoPromocaoAbatido(BigDecimal.ZERO);

            itensAplicado.add(temp);

            // The first item is picked, then replaced by any later item whose promotion quantity
            // equals the picked one's. For quantities 2, 2, 1 this ends on the second item.
            if (itemDescontoAplicada == null ||
                    itemCpm.getQuantidadePromocao().compareTo(itemDescontoAplicada.getQuantidadePromocao()) == 0) {
                itemDescontoAplicada = temp;
            }
        }

        //Lança a diferença de arredondamento em um dos itens aplicados
        BigDecimal vlDescAplicar = desconto.getDiscountValue().subtract(descontoUnitario);
        // Example: discountValue 1.00 over three items of quantity 1 at 0.333 gives 0.33 each,
        // summing to 0.99. The 0.01 difference goes to the last item, since all quantities are
        // equal. A negative difference lowers the chosen item's discount.
        if (itemDescontoAplicada != null && vlDescAplicar.compareTo(BigDecimal.ZERO) != 0) {
            itemDescontoAplicada.setDescontoPromocao(itemDescontoAplicada.getDescontoPromocao().add(vlDescAplicar));
        }
    }


    /**
     * Builds a string of the same length from the last character backwards, XORing the characters
     * alternately with two fixed values.
     */
    public static String decryptString(String texto) {
        int profit = (2 ^ 5) << 3 ^ 5;

        int size = texto.length();
        char[] sub = new char[size];
        int idx = size - 1;
        int lit = 2 <<3;
        int lit2 = 4 << 4 ^ 5;
        int str2 = idx;
        while (str2 >= 0) {
            sub[idx--] = (char) (texto.charAt(str2--) ^ lit2);
            if (str2 < 0) {
                break;
            }
            sub[idx--] = (char) (texto.charAt(str2--) ^ lit);
        }
        return new String(sub);
    }

    /**
     * Returns its argument unchanged.
     */
    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String decifrar(String s) {
        return s;
    }
}
