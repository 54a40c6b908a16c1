/*
 * Holds one note of the mirror report as package-private fields that report code fills directly,
 * together with its items keyed by a caller-chosen string. Items are found or added by key and
 * read back as a list sorted by product code.
 */
package br.telnerio.commons.modulo.notafiscal.relatorio;

import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Nota do relatório espelho da nota: cabeçalho, totais e itens agrupados pela chave do item.
 */
class RegistroNotaEspelhoNotaRelatorio {

    String numeroNota;
    LocalDate dataEmissao;
    TipoNotaFiscal tipoNotaFiscal;
    String codigoEntidade;
    String nomeEntidade;
    String endereco;
    String bairro;
    String cidade;
    String estado;
    String cep;
    String fone;
    String cfop;
    BigDecimal ipi;
    BigDecimal totalProdutos;
    BigDecimal totalNota;
    BigDecimal desconto;
    BigDecimal frete;
    BigDecimal seguro;
    BigDecimal outrasDespesas;
    BigDecimal ICMS;
    BigDecimal incentivosFiscais;
    /**
     * These three amounts start at zero, unlike the other amounts, which stay null until they are
     * assigned.
     */
    BigDecimal ICMSST = BigDecimal.ZERO;
    BigDecimal ICMSSTFornecedor = BigDecimal.ZERO;
    BigDecimal diferencialIcmsEntrada = BigDecimal.ZERO;
    /**
     * LinkedHashMap keeps items in insertion order; addItem with a key already present replaces
     * that item but keeps its original position.
     */
    Map<String, RegistroItemEspelhoNotaRelatorio> itens = new LinkedHashMap<>();

    RegistroItemEspelhoNotaRelatorio getItem(String chave) {
        return itens.get(chave);
    }

    void addItem(String chave, RegistroItemEspelhoNotaRelatorio item) {
        itens.put(chave, item);
    }

    /**
     * Itens pela ordem do código do produto.
     */
    List<RegistroItemEspelhoNotaRelatorio> getOrdenadoPorProduto() {
        // Sorting a copy of the values leaves the map's order untouched; items with a null product
        // code come first, and the rest follow the natural order of the code.
        List<RegistroItemEspelhoNotaRelatorio> lista = new ArrayList<>(itens.values());
        lista.sort(Comparator.comparing(item -> item.codigoProduto, Comparator.nullsFirst(Comparator.naturalOrder())));
        return lista;
    }
}
