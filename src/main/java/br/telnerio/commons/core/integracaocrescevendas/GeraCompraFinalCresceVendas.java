/*
 * Builds the completed-purchase payload by reusing GeraDescontoCresceVendas for the id, consumer
 * and items, then replacing the subtotal and adding the payments.
 */
package br.telnerio.commons.core.integracaocrescevendas;

import br.telnerio.commons.core.integracaocrescevendas.model.request.ListaItemCresceVendas;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;

import java.util.ArrayList;
import java.util.List;

/**
 * Compra concluída para a CresceVendas: os itens, o total líquido e os pagamentos.
 */
public class GeraCompraFinalCresceVendas {

    private final Operacao operacao;
    private final List<Item> itens;
    private final List<Pagamento> pagamentos;

    public GeraCompraFinalCresceVendas(Operacao operacao, List<Item> itens, List<Pagamento> pagamentos) {
        this.operacao = operacao;
        this.itens = itens;
        this.pagamentos = pagamentos;
    }

    public ListaItemCresceVendas gerar() {
        ListaItemCresceVendas compra = new GeraDescontoCresceVendas(operacao, itens).gerar();
        // Replaces the sum of item values with the operation's net value, so the two can differ:
        // items summing 100.00 with a net value of 95.00 send 95.00.
        compra.setSubTotal(operacao.getValorLiquido());
        List<ListaItemCresceVendas.PagamentoCresceVendas> lista = new ArrayList<>();
        if (pagamentos != null) {
            for (Pagamento pagamento : pagamentos) {
                ListaItemCresceVendas.PagamentoCresceVendas item = new ListaItemCresceVendas.PagamentoCresceVendas();
                // The finalizer type goes as its toString text; a missing type leaves type null,
                // which the client's serializer omits.
                item.type = pagamento.getTipoDocumentoFinalizador() == null ? null : pagamento.getTipoDocumentoFinalizador().toString();
                item.value = pagamento.getValorParcela();
                lista.add(item);
            }
        }
        // Always set, so a purchase without payments sends an empty list rather than omitting the
        // field.
        compra.setPayments(lista);
        return compra;
    }
}
