/*
 * Collects one seller's totals for the sales-by-seller report and holds that seller's detail rows,
 * either per day or per payment condition. The totals grow through somar* methods that ignore
 * null, and the devolution count and net sale are derived on each read. The details share one
 * insertion-ordered map keyed by LocalDate or by String. getDetalhesOrdenado returns a sorted copy
 * according to the display mode.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import br.telnerio.commons.domain.pojo.enuns.VendasPorVendedorExibicao;
import java.time.LocalDate;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

public class RegistroMestreAuxRelatorio {

    private String nomeVendedor;
    /**
     * Written only by getValorVGendaBruta, which copies valorVendaBruta into it.
     */
    private BigDecimal valorVGendaBruta;
    private BigDecimal qtdVendas = BigDecimal.ZERO;
    /**
     * This flag is stored and returned as set; no calculation here reads it.
     */
    private boolean segundoComissionado;
    private String codigoVendedor;
    private BigDecimal qtdProdutos = BigDecimal.ZERO;
    private BigDecimal qtdDevolucoes;
    private BigDecimal qtdProdutosDevolvidos = BigDecimal.ZERO;
    private BigDecimal valorDevolvido = BigDecimal.ZERO;
    private BigDecimal valorVendaLiquida;
    private List<Long> idsDevolucao = new ArrayList<>();
    /**
     * Summed by somarValorTrocado and exposed by its getter, but it does not enter
     * getValorVendaLiquida.
     */
    private BigDecimal valorTrocado = BigDecimal.ZERO;
    private BigDecimal valorVendaBruta = BigDecimal.ZERO;

    public String getNomeVendedor() {
        return nomeVendedor;
    }

    public void setNomeVendedor(String nomeVendedor) {
        this.nomeVendedor = nomeVendedor;
    }

    /** Venda bruta do vendedor (o relatorio le por este nome): a soma lancada em somarValorVendaBruta. */
    public BigDecimal getValorVGendaBruta() {
        // Returns the same object that getValorVendaBruta returns.
        valorVGendaBruta = valorVendaBruta;
        return valorVGendaBruta;
    }

    public BigDecimal getQtdVendas() {
        return qtdVendas;
    }

    public boolean isSegundoComissionado() {
        return segundoComissionado;
    }

    public void setSegundoComissionado(boolean segundoComissionado) {
        this.segundoComissionado = segundoComissionado;
    }

    public String getCodigoVendedor() {
        return codigoVendedor;
    }

    public void setCodigoVendedor(String codigoVendedor) {
        this.codigoVendedor = codigoVendedor;
    }

    public BigDecimal getQtdProdutos() {
        return qtdProdutos;
    }

    /** Numero de devolucoes distintas lancadas. */
    public BigDecimal getQtdDevolucoes() {
        // A devolution added once per item counts once. For example, ids 3, 3 and 8 give 2.
        qtdDevolucoes = BigDecimal.valueOf(idsDevolucao.stream().distinct().count());
        return qtdDevolucoes;
    }

    public BigDecimal getQtdProdutosDevolvidos() {
        return qtdProdutosDevolvidos;
    }

    public BigDecimal getValorDevolvido() {
        return valorDevolvido;
    }

    /** Venda bruta menos o valor devolvido. */
    public BigDecimal getValorVendaLiquida() {
        // For example, a gross sale of 1000 with 150 returned gives 850. Null on either side
        // counts as zero.
        valorVendaLiquida = (valorVendaBruta == null ? BigDecimal.ZERO : valorVendaBruta)
                .subtract(valorDevolvido == null ? BigDecimal.ZERO : valorDevolvido);
        return valorVendaLiquida;
    }

    public void addIdDevolucao(Long valor) {
        // Duplicates are kept here and are only collapsed when getQtdDevolucoes counts them.
        idsDevolucao.add(valor);
    }

    public void somarQtdProdutos(BigDecimal valor) {
        if (valor != null) {
            qtdProdutos = (qtdProdutos == null ? BigDecimal.ZERO : qtdProdutos).add(valor);
        }
    }

    public void somarQtdProdutosDevolvidos(BigDecimal valor) {
        if (valor != null) {
            qtdProdutosDevolvidos = (qtdProdutosDevolvidos == null ? BigDecimal.ZERO : qtdProdutosDevolvidos).add(valor);
        }
    }

    public void somarQtdVendas(BigDecimal valor) {
        if (valor != null) {
            qtdVendas = (qtdVendas == null ? BigDecimal.ZERO : qtdVendas).add(valor);
        }
    }

    public void somarValorDevolvido(BigDecimal valor) {
        if (valor != null) {
            valorDevolvido = (valorDevolvido == null ? BigDecimal.ZERO : valorDevolvido).add(valor);
        }
    }

    public void somarValorTrocado(BigDecimal valor) {
        if (valor != null) {
            valorTrocado = (valorTrocado == null ? BigDecimal.ZERO : valorTrocado).add(valor);
        }
    }

    public void somarValorVendaBruta(BigDecimal valor) {
        if (valor != null) {
            valorVendaBruta = (valorVendaBruta == null ? BigDecimal.ZERO : valorVendaBruta).add(valor);
        }
    }

    public List<Long> getIdDevolucaos() {
        // Returns the live list, so changes made by a caller change the devolution count.
        return idsDevolucao;
    }

    public BigDecimal getValorTrocado() {
        return valorTrocado;
    }

    public BigDecimal getValorVendaBruta() {
        return valorVendaBruta;
    }


    /**
     * The keys are Object so one map serves both addDetalhe overloads. A LocalDate key never
     * equals a String key, so a day and a payment condition cannot overwrite each other.
     */
    private final Map<Object, RegistroDetalheAuxRelatorio> detalhes = new LinkedHashMap<>();

    public void addDetalhe(LocalDate data, RegistroDetalheAuxRelatorio detalhe) {
        // Replaces any detail already stored for that day, keeping its position.
        detalhes.put(data, detalhe);
    }

    public void addDetalhe(String condicaoPagamento, RegistroDetalheAuxRelatorio detalhe) {
        detalhes.put(condicaoPagamento, detalhe);
    }

    public RegistroDetalheAuxRelatorio getDetalhe(LocalDate data) {
        return detalhes.get(data);
    }

    public RegistroDetalheAuxRelatorio getDetalhe(String condicaoPagamento) {
        return detalhes.get(condicaoPagamento);
    }

    /** Detalhes do vendedor: por dia em ordem de data, por condicao de pagamento em ordem alfabetica. */
    public List<RegistroDetalheAuxRelatorio> getDetalhesOrdenado(VendasPorVendedorExibicao exibicao) {
        List<RegistroDetalheAuxRelatorio> lista = new ArrayList<>(detalhes.values());
        if (VendasPorVendedorExibicao.TOTAL_POR_VENDEDOR_A_CADA_DIA.equals(exibicao)) {
            // The daily mode sorts by each detail's own dataEmissao, not by the map key, so a
            // detail whose date was never set sorts first.
            lista.sort(Comparator.comparing(RegistroDetalheAuxRelatorio::getDataEmissao, Comparator.nullsFirst(Comparator.naturalOrder())));
        } else {
            // Every other mode, including a null one, sorts by condicaoPagamento, with null
            // conditions first. String natural order is case-sensitive, so uppercase letters come
            // before lowercase ones.
            lista.sort(Comparator.comparing(RegistroDetalheAuxRelatorio::getCondicaoPagamento, Comparator.nullsFirst(Comparator.naturalOrder())));
        }
        return lista;
    }
}
