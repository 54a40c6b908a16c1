/*
 * Accumulates one sale for a sales report: identifying data, running cash and term totals, and its
 * items and documents in maps that keep insertion order. Callers add items by id and read them
 * back, and feed payment amounts through the add methods, which start from zero and ignore null.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

public class ObjVendaRelatorio {

    BigDecimal valorAVista = BigDecimal.ZERO;
    BigDecimal valorAPrazo = BigDecimal.ZERO;
    BigDecimal valorTroca = BigDecimal.ZERO;
    Map<String, ObjDocumentoVendaRelatorio> mapDocumento = new LinkedHashMap<>();
    private String vendedor;
    private String codigoFilial;
    private String numero;
    private LocalDate dataEmissao;
    String formaPagamento;
    Map<Long, ObjItemVendaRelatorio> itens = new LinkedHashMap<>();

    public String getVendedor() {
        return vendedor;
    }

    public void setVendedor(String vendedor) {
        this.vendedor = vendedor;
    }

    public String getCodigoFilial() {
        return codigoFilial;
    }

    public void setCodigoFilial(String codigoFilial) {
        this.codigoFilial = codigoFilial;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public LocalDate getDataEmissao() {
        return dataEmissao;
    }

    public void setDataEmissao(LocalDate dataEmissao) {
        this.dataEmissao = dataEmissao;
    }

    /**
     * Keyed by the item's id, so a second item with the same id replaces the first but keeps the
     * first one's position in iteration order.
     */
    public void addItem(ObjItemVendaRelatorio item) {
        itens.put(item.id, item);
    }

    public boolean contemItem(Long idItem) {
        return itens.containsKey(idItem);
    }

    public ObjItemVendaRelatorio getItem(Long idItem) {
        return itens.get(idItem);
    }

    /**
     * Returns null for an unknown key; nothing in this class puts documents into mapDocumento.
     */
    public ObjDocumentoVendaRelatorio getDocumentoVenda(String chave) {
        return mapDocumento.get(chave);
    }

    public void addValorAPrazo(BigDecimal valor) {
        if (valor != null) {
            // A null total is treated as zero, since the field is package-private and can be set
            // to null directly: null plus 5.00 gives 5.00.
            valorAPrazo = (valorAPrazo == null ? BigDecimal.ZERO : valorAPrazo).add(valor);
        }
    }

    public void addValorAVista(BigDecimal valor) {
        if (valor != null) {
            valorAVista = (valorAVista == null ? BigDecimal.ZERO : valorAVista).add(valor);
        }
    }

    public BigDecimal getValorAPrazo() {
        return valorAPrazo;
    }

    public BigDecimal getValorAVista() {
        return valorAVista;
    }
}
