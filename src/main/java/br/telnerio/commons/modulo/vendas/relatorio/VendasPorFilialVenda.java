/*
 * Holds one sale for the per-branch sales report with its branch, date, document, gross and net
 * values and its line items. VendasPorFilialTotalizador reads the two values. The items reuse the
 * ECF item type and are sorted by contador whenever they are read.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class VendasPorFilialVenda {

    private String filial;
    private String filialNome;
    private LocalDate data;
    private LocalDateTime hora;
    private String documento;
    /**
     * Has no default value, so it stays null until set, and the totalizer then skips it.
     */
    private BigDecimal valorBruto;
    private BigDecimal valorLiquido;
    /**
     * Created once and never replaced; items enter through addItem or by changing the list the
     * getter returns.
     */
    private final List<VendasPorECFItemVenda> itensOrdenado = new ArrayList<>();
    private int tipo;

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public String getFilialNome() {
        return filialNome;
    }

    public void setFilialNome(String filialNome) {
        this.filialNome = filialNome;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public LocalDateTime getHora() {
        return hora;
    }

    public void setHora(LocalDateTime hora) {
        this.hora = hora;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public BigDecimal getValorBruto() {
        return valorBruto;
    }

    public void setValorBruto(BigDecimal valorBruto) {
        this.valorBruto = valorBruto;
    }

    public BigDecimal getValorLiquido() {
        return valorLiquido;
    }

    public void setValorLiquido(BigDecimal valorLiquido) {
        this.valorLiquido = valorLiquido;
    }

    /** Itens da venda na ordem em que foram lancados (contador). */
    public List<VendasPorECFItemVenda> getItensOrdenado() {
        // Sorts in place on every call with nulls last, so repeated reads reorder the same list;
        // for example, contadores 2, 1, null become 1, 2, null.
        itensOrdenado.sort(Comparator.comparing(VendasPorECFItemVenda::getContador, Comparator.nullsLast(Comparator.naturalOrder())));
        return itensOrdenado;
    }

    public void addItem(VendasPorECFItemVenda item) {
        itensOrdenado.add(item);
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }
}
