/*
 * Builds the in-progress purchase payload: the id from GeraCompraID, the consumer document reduced
 * to digits, and one entry per sold item, with the subtotal as the sum of the rounded item values.
 */
package br.telnerio.commons.core.integracaocrescevendas;

import br.telnerio.commons.core.integracaocrescevendas.model.request.ItemCresceVendas;
import br.telnerio.commons.core.integracaocrescevendas.model.request.ListaItemCresceVendas;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Compra em andamento para a CresceVendas calcular os descontos: o consumidor e os itens válidos da venda (o kit vai pelos componentes).
 */
public class GeraDescontoCresceVendas {

    private final Operacao operacao;
    private final List<Item> itens;

    public GeraDescontoCresceVendas(Operacao operacao, List<Item> itens) {
        this.operacao = operacao;
        this.itens = itens;
    }

    public ListaItemCresceVendas gerar() {
        ListaItemCresceVendas compra = new ListaItemCresceVendas();
        compra.setId(new GeraCompraID().gerar(operacao));
        compra.setRegistration(Util.apenasNumeros(operacao.getConsumidorCpfCnpj()));
        List<ItemCresceVendas> lista = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        if (itens != null) {
            for (Item item : itens) {
                // Cancelled items and kit parents are left out, so a kit is sent only through its
                // component items.
                if (item.isCancelado() || item.getKit() == TipoKit.KIT_PAI) {
                    continue;
                }
                ItemCresceVendas itemCresce = new ItemCresceVendas();
                // The EAN when present, otherwise the product code.
                itemCresce.setCode(Util.stringNullOrEmpty(item.getEan()) ? item.getProduto() : item.getEan());
                itemCresce.setQuantity(item.getQuantidade());
                // Rounded to cents with banker's rounding: 3 × 0.335 = 1.005 becomes 1.00, while
                // 1.015 becomes 1.02. A null quantity or price throws.
                BigDecimal valor = item.getQuantidade().multiply(item.getPrecoUnitario()).setScale(2, RoundingMode.HALF_EVEN);
                itemCresce.setValue(valor);
                total = total.add(valor);
                lista.add(itemCresce);
            }
        }
        compra.setItens(lista);
        // The sum of already rounded values, so it matches the items exactly; with no items it is
        // zero.
        compra.setSubTotal(total);
        return compra;
    }
}
