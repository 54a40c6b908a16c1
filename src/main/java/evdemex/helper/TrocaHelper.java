/*
 * Builds the data for a product exchange against an earlier sale: it finds the sale, lists the
 * items that can still be returned and subtracts what earlier exchanges already took back.
 * getOperacaoTroca drives the flow. getMapItensTroca turns the sale's items into exchange items
 * keyed by item id, getTrocasRealizada loads the exchanges recorded for that sale, and
 * subtrairTrocas deducts their items from that map and returns what remains. Exchanges whose own
 * operation is canceled are skipped both in the deduction and in the listing of already exchanged
 * items. The helper keeps no state of its own; the map built for each request is changed in place.
 */
package evdemex.helper;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.TrocaPdv;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.pafecf.TrocaPdvItem;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoSatRN;
import br.telnerio.commons.modulo.pdv.regranegocio.TrocaPdvItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.TrocaPdvRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import evdemex.dto.pdv.OperacaoTrocaRequest;
import evdemex.dto.pdv.OperacaoTrocaResponse;
import evdemex.pojo.Cliente;
import evdemex.pojo.ConsultaTroca;

public class TrocaHelper {

    public OperacaoTrocaResponse getOperacaoTroca(OperacaoTrocaRequest request) {

        String codigoFilial = request.getSessao().getCodigoFilial();

        Operacao operacao, operacaoSelecionada;
        // There are three lookups: NFC-e by series and number when an environment type is given,
        // SAT by series and number when it isn't, and otherwise by PDV and COO. Both variables end
        // up holding the same operation.
        if (request.isNfceSat()) {
            if (request.getTipoAmbiente() != null) {
                operacao = OperacaoNfceRN.getInstance().buscarPorNumeroDocumento(codigoFilial, request.getSerie(), request.getNumero(), request.getTipoAmbiente());
                operacaoSelecionada = operacao;
            } else {
                operacao = OperacaoSatRN.getInstance().buscarPorNumero(codigoFilial, request.getSerie(), request.getNumero());
                operacaoSelecionada = operacao;
            }
        } else {
            operacao = OperacaoRN.getInstance().getObjetoPorPdvCooFilial(request.getPdv(), request.getCoo(), codigoFilial);
            operacaoSelecionada = operacao;
        }

        // A sale that is not found for the given keys yields a null response rather than an
        // exception.
        if (operacao == null) {
            return null;
        }

        // The map must be built before subtrairTrocas runs, because that method edits its entries
        // in place and returns them as the items that can still be exchanged.
        Map<Long, TrocaPdvItem> mapItensTroca = getMapItensTroca(operacaoSelecionada);
        List<TrocaPdv> trocasRealizada = getTrocasRealizada(operacaoSelecionada);
        List<TrocaPdvItem> itensTrocar = subtrairTrocas(mapItensTroca, trocasRealizada);

        TrocaPdv trocaPdv = new TrocaPdv();
        trocaPdv.setIdOperacaoTroca(operacaoSelecionada.getId());
        trocaPdv.setItens(itensTrocar);

        Cliente cliente = null;
        // The client is looked up only when the sale has a client code that is neither empty nor
        // "0"; otherwise the response carries a null client.
        if (!Util.stringNullOrEmpty(operacaoSelecionada.getCliente()) && !operacaoSelecionada.getCliente().equals("0")) {
            ClienteHelper clienteHelper = new ClienteHelper();
            cliente = clienteHelper.getCliente(operacaoSelecionada.getCliente(), true, false, request.getSessao());
        }

        OperacaoTrocaResponse operacaoResponse = new OperacaoTrocaResponse();
        operacaoResponse.setOperacao(operacaoSelecionada);
        operacaoResponse.setTrocaPdv(trocaPdv);
        operacaoResponse.setCliente(cliente);

        // The list of exchanged items is set only when at least one exchange exists; otherwise
        // that field is left unset.
        if (!Util.collectionNullOrEmpty(trocasRealizada)) {
            operacaoResponse.setItensTrocados(getListaItensTrocados(trocasRealizada));
        }

        return operacaoResponse;
    }

    // Desconta dos itens da venda o que já foi trocado em trocas não canceladas
    private List<TrocaPdvItem> subtrairTrocas(Map<Long, TrocaPdvItem> mapItens, List<TrocaPdv> trocas) {
        // The lookup reads the exchange's own operation, not the sale. getTrocasRealizada loads
        // items only for exchanges that are not canceled, and this check matches it.
        for (TrocaPdv troca : trocas) {
            Operacao operacao = OperacaoRN.getInstance().buscarPorId(troca.getIdOperacao());
            if (operacao.isCancelado()) {
                continue;
            }
            for (TrocaPdvItem trocaItem : troca.getItens()) {
                // Exchange items are matched to sale items by item id. An id missing from the map,
                // such as a canceled item or a kit parent, is ignored.
                TrocaPdvItem itemTroca = mapItens.get(trocaItem.getIdItem());
                if (itemTroca == null) {
                    continue;
                }
                // Each figure is reduced by what the exchange took, and the original fields are
                // reset to the remainder, so later edits start from it. Example: 3.000 sold and
                // 1.000 exchanged, with three quantity decimals, leaves 2.000.
                BigDecimal quantidade = itemTroca.getQuantidade().subtract(trocaItem.getQuantidade()).setScale(itemTroca.getDecimaisQuantidade(), BigDecimal.ROUND_HALF_EVEN);
                BigDecimal desconto = itemTroca.getDesconto().subtract(trocaItem.getDesconto());
                BigDecimal acrescimo = itemTroca.getAcrescimo().subtract(trocaItem.getAcrescimo());
                BigDecimal valorLiquido = itemTroca.getValorLiquido().subtract(trocaItem.getValorLiquido());
                BigDecimal valorBruto = itemTroca.getValorBruto().subtract(trocaItem.getValorBruto());

                itemTroca.setQuantidade(quantidade);
                itemTroca.setQuantidadeOriginal(quantidade);
                itemTroca.setDesconto(desconto);
                itemTroca.setDescontoOriginal(desconto);
                itemTroca.setAcrescimo(acrescimo);
                itemTroca.setAcrescimoOriginal(acrescimo);
                itemTroca.setValorLiquido(valorLiquido);
                itemTroca.setValorBruto(valorBruto);

                // Clearing the name makes the naming loop below rebuild it with the description of
                // the remaining variations.
                if (!Util.stringNullOrEmpty(itemTroca.getVariacoes())) {
                    String novaString = subtrairVariacoes(VariacaoHelper.toMap(itemTroca.getVariacoes()), VariacaoHelper.toMap(trocaItem.getVariacoes()));
                    itemTroca.setVariacoes(novaString);
                    itemTroca.setVariacoesOriginal(novaString);
                    itemTroca.setNomeProduto(null);
                }
            }
        }

        // Sorting by item id gives a fixed order, whatever the iteration order of the HashMap is.
        List<TrocaPdvItem> listaItensTrocar = new ArrayList<>(mapItens.values());
        listaItensTrocar.sort((o1, o2) -> o1.getIdItem().compareTo(o2.getIdItem()));

        // Only items without a name get one here, built from the product name and the variation
        // description. If the product is not found, the name stays null.
        for (TrocaPdvItem item : listaItensTrocar) {
            if (item.getNomeProduto() != null) {
                continue;
            }
            Produto produto = ProdutoRN.getInstance().buscarPorCodigo(item.getProduto());
            if (produto != null) {
                item.setNomeProduto(produto.getNome() + " " + VariacaoHelper.getDescricao(produto.getId(), item.getVariacoes()));
            }
        }
        return listaItensTrocar;
    }

    /**
     * Subtracts, key by key, the exchanged amount from the sale's amount and changes the first map
     * in place. Keys that appear only in the exchange are dropped. Example: {7=2} minus {7=1, 9=1}
     * gives {7=1}.
     */
    private String subtrairVariacoes(Map<Integer, Integer> variacoes, Map<Integer, Integer> varTrocas) {
        for (Map.Entry<Integer, Integer> entryTroca : varTrocas.entrySet()) {
            Integer qtdLocal = variacoes.get(entryTroca.getKey());
            if (qtdLocal != null) {
                variacoes.put(entryTroca.getKey(), qtdLocal - entryTroca.getValue());
            }
        }
        return VariacaoHelper.toString(variacoes);
    }

    /**
     * Turns each exchange that is not canceled into one row per item. Document, date and PDV come
     * from the exchange's operation, not from the sale.
     */
    private List<ConsultaTroca> getListaItensTrocados(List<TrocaPdv> trocas) {
        List<ConsultaTroca> lista = new ArrayList<>();
        for (TrocaPdv trocaPdv : trocas) {
            Operacao operacao = OperacaoRN.getInstance().buscarPorId(trocaPdv.getIdOperacao());
            if (operacao.isCancelado()) {
                continue;
            }
            for (TrocaPdvItem item : trocaPdv.getItens()) {
                ConsultaTroca consultaTroca = new ConsultaTroca();
                consultaTroca.setDocumento(getDocumento(operacao));
                consultaTroca.setData(operacao.getData());
                consultaTroca.setPdv(operacao.getPdv());
                consultaTroca.setProduto(item.getProduto());
                consultaTroca.setNomeProduto(item.getNomeProduto());
                consultaTroca.setQuantidade(item.getQuantidade().setScale(item.getDecimaisQuantidade(), BigDecimal.ROUND_HALF_EVEN));
                consultaTroca.setUnidade(item.getUnidadeMedida());
                consultaTroca.setValorLiquido(item.getValorLiquido());

                lista.add(consultaTroca);
            }
        }
        return lista;
    }

    /**
     * NFC-e operations are identified by their NFC-e number, and all others by their COO as text.
     */
    private String getDocumento(Operacao operacao) {
        if (operacao.isNfce()) {
            return operacao.getNumeroNfce();
        }
        return String.valueOf(operacao.getCoo());
    }

    private Map<Long, TrocaPdvItem> getMapItensTroca(Operacao operacao) {

        List<Item> itens = ItemRN.getInstance().buscarListaPorIdOperacao(operacao.getId());

        Map<Long, TrocaPdvItem> map = new HashMap<>(itens.size());

        // Canceled items and kit parents are left out of the map, so any exchange item that points
        // to them is skipped during the subtraction.
        for (Item item : itens) {
            if (item.isCancelado()) {
                continue;
            }

            if (item.getKit() == TipoKit.KIT_PAI) {
                continue;
            }

            BigDecimal quantidade = item.getQuantidade().setScale(item.getDecimaisQuantidade(), BigDecimal.ROUND_HALF_EVEN);
            BigDecimal preco = item.getPrecoUnitario().setScale(item.getDecimaisPreco(), BigDecimal.ROUND_HALF_EVEN);
            // The discount is the item discount with promotion plus the subtotal discount, rounded
            // half-even to two decimals. The surcharge adds the rounding adjustment without
            // rescaling.
            BigDecimal desconto = item.getDescontoItemMaisPromocao().add(item.getDescontoSubtotal()).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            BigDecimal acrescimo = item.getAcrescimoItem().add(item.getArredondamento());

            TrocaPdvItem trocaItem = new TrocaPdvItem();
            trocaItem.setProduto(item.getProduto());
            trocaItem.setIdItem(item.getId());
            // The additional description is appended directly to the name, with no separator.
            trocaItem.setNomeProduto(item.getNomeProduto() + item.getDescricaoAdicional());
            trocaItem.setVariacoes(item.getVariacoes());
            trocaItem.setVariacoesOriginal(item.getVariacoes());
            trocaItem.setUnidadeMedida(item.getUnidadeMedida());
            trocaItem.setIdLote(item.getIdLote());
            trocaItem.setQuantidade(quantidade);
            trocaItem.setQuantidadeOriginal(quantidade);
            trocaItem.setPrecoUnitario(preco);
            trocaItem.setDesconto(desconto);
            trocaItem.setDescontoOriginal(desconto);
            trocaItem.setAcrescimo(acrescimo);
            trocaItem.setAcrescimoOriginal(acrescimo);
            trocaItem.setValorBruto(item.getPrecoBruto());
            trocaItem.setValorLiquido(item.getPrecoLiquido());
            trocaItem.setDecimaisPreco(item.getDecimaisPreco());
            trocaItem.setDecimaisQuantidade(item.getDecimaisQuantidade());

            map.put(item.getId(), trocaItem);
        }
        return map;
    }

    private List<TrocaPdv> getTrocasRealizada(Operacao operacao) {
        // Returns every exchange recorded against the sale, canceled ones included, but loads item
        // lists only for the others. Callers must therefore skip canceled exchanges before reading
        // their items.
        List<TrocaPdv> trocas = TrocaPdvRN.getInstance().buscarListaTrocas(operacao.getId());
        for (TrocaPdv troca : trocas) {
            Operacao operacaoTroca = OperacaoRN.getInstance().buscarPorId(troca.getIdOperacao());
            if (operacaoTroca.isCancelado()) {
                continue;
            }
            List<TrocaPdvItem> itens = TrocaPdvItemRN.getInstance().buscarListaPorTroca(troca.getId());
            troca.setItens(itens);
        }
        return trocas;
    }
}
