/*
 * Copies one sale item into the TabelaItem layout row sent through the REST API. Text fields pass
 * through ConversorOperacao.texto, so null becomes an empty string. Numeric fields are copied as
 * they are, and the cancelled flag becomes 1 or 0.
 */
package br.telnerio.commons.modulo.r2d2rest.conversor;

import br.telnerio.commons.domain.pojo.Item;

import unico.importacao.TabelaItem;

/** Converte o item da operacao no registro de layout TabelaItem enviado pela API REST. */
public class ConversorItem {

    private ConversorItem() {
    }

    public static TabelaItem getTabelaItem(Item item) {
        TabelaItem tabela = new TabelaItem();
        // A null item gives an empty row instead of null, so callers can always add the result.
        if (item == null) {
            return tabela;
        }
        tabela.setIdOperacao(item.getIdOperacao());
        tabela.setContador(item.getContador());
        tabela.setProduto(ConversorOperacao.texto(item.getProduto()));
        tabela.setNomeProduto(ConversorOperacao.texto(item.getNomeProduto()));
        tabela.setUnidadeMedida(ConversorOperacao.texto(item.getUnidadeMedida()));
        tabela.setQuantidade(item.getQuantidade());
        tabela.setPrecoUnitario(item.getPrecoUnitario());
        tabela.setPrecoBruto(item.getPrecoBruto());
        tabela.setDescontoItem(item.getDescontoItem());
        tabela.setAcrescimoItem(item.getAcrescimoItem());
        tabela.setDescontoSubtotal(item.getDescontoSubtotal());
        tabela.setPrecoLiquido(item.getPrecoLiquido());
        tabela.setTributacao(ConversorOperacao.texto(item.getTributacao()));
        tabela.setVendedor(ConversorOperacao.texto(item.getVendedor()));
        // true becomes 1 and false becomes 0, matching the integer flag in the layout.
        tabela.setCancelado(item.isCancelado() ? 1 : 0);
        return tabela;
    }
}
