/*
 * Collects one sale for the ECF sales report: header data, line items added with addItem, payment
 * totals kept in the finalizadores map keyed by Integer, and devolution amounts accumulated with
 * somarValorDevolucao. VendasPorECFTotalizadorRelatorio reads its amounts, including the derived
 * getValorVenda. The item list is sorted by contador every time it is read. The map and the list
 * are created once and returned directly, so callers fill them by changing what the getters
 * return.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class VendasPorECFVenda {

    private String consumidorNome;
    /**
     * LinkedHashMap keeps payment entries in insertion order, so iteration in the totalizer
     * follows the order they were added. Callers put and read entries through the returned map.
     */
    private final Map<Integer, VendasPorECFFinalizadorVenda> finalizadores = new LinkedHashMap<>();
    private Integer pdv;
    private String filial;
    private String nomeVendedor;
    private LocalDate data;
    private LocalDateTime hora;
    private String documento;
    private BigDecimal valorBruto;
    private BigDecimal descontos;
    private BigDecimal acrescimos;
    /**
     * Starts at zero because there is no setter and somarValorDevolucao only adds to it.
     * valorTroca also starts at zero but can be replaced through its setter, including with null.
     */
    private BigDecimal valorDevolucao = BigDecimal.ZERO;
    private BigDecimal valorTroca = BigDecimal.ZERO;
    private BigDecimal valorLiquido;
    /**
     * Any non-zero value marks the sale as cancelled, which makes the report totalizer skip the
     * whole sale.
     */
    private int cancelado;
    private String numeroDav;
    private String consumidorCnpjCpf;
    private final List<VendasPorECFItemVenda> itensOrdenado = new ArrayList<>();
    private int tipo;
    private String codigoUsuario;
    private String nomeUsuario;
    private Integer ccfGNF;
    private String codigoProdutoValeGas;

    public String getConsumidorNome() {
        return consumidorNome;
    }

    public void setConsumidorNome(String consumidorNome) {
        this.consumidorNome = consumidorNome;
    }

    public Map<Integer, VendasPorECFFinalizadorVenda> getFinalizadores() {
        return finalizadores;
    }

    public Integer getPdv() {
        return pdv;
    }

    public void setPdv(Integer pdv) {
        this.pdv = pdv;
    }

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public String getNomeVendedor() {
        return nomeVendedor;
    }

    public void setNomeVendedor(String nomeVendedor) {
        this.nomeVendedor = nomeVendedor;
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

    public BigDecimal getDescontos() {
        return descontos;
    }

    public void setDescontos(BigDecimal descontos) {
        this.descontos = descontos;
    }

    public BigDecimal getAcrescimos() {
        return acrescimos;
    }

    public void setAcrescimos(BigDecimal acrescimos) {
        this.acrescimos = acrescimos;
    }

    public BigDecimal getValorVenda() {
        // Computed on each call as bruto minus descontos plus acrescimos, with nulls read as zero;
        // for example, bruto 100, descontos 10 and acrescimos null give 90.
        return nz(valorBruto).subtract(nz(descontos)).add(nz(acrescimos));
    }

    public BigDecimal getValorDevolucao() {
        return valorDevolucao;
    }

    public BigDecimal getValorTroca() {
        return valorTroca;
    }

    public void setValorTroca(BigDecimal valorTroca) {
        this.valorTroca = valorTroca;
    }

    public BigDecimal getValorLiquido() {
        return valorLiquido;
    }

    public void setValorLiquido(BigDecimal valorLiquido) {
        this.valorLiquido = valorLiquido;
    }

    /** Marca da coluna "cancelado" do relatorio. */
    public String getCancelado() {
        // Cancelled sales return the marker decoded by XorStringDecoderB, and other sales return
        // an empty string.
        return isCancelado() ? XorStringDecoderB.decode("") : "";
    }

    public boolean isCancelado() {
        return cancelado != 0;
    }

    public void setCancelado(int cancelado) {
        this.cancelado = cancelado;
    }

    public String getNumeroDav() {
        return numeroDav;
    }

    public void setNumeroDav(String numeroDav) {
        this.numeroDav = numeroDav;
    }

    public String getConsumidorCnpjCpf() {
        return consumidorCnpjCpf;
    }

    public void setConsumidorCnpjCpf(String consumidorCnpjCpf) {
        this.consumidorCnpjCpf = consumidorCnpjCpf;
    }

    public List<VendasPorECFItemVenda> getItensOrdenado() {
        // Sorts the stored list in place on every call by contador, nulls last, so items added out
        // of order come back ordered; for example, contadores 3, null, 1 are returned as 1, 3,
        // null. The list itself is returned, so changes made by the caller affect the sale.
        itensOrdenado.sort(Comparator.comparing(VendasPorECFItemVenda::getContador, Comparator.nullsLast(Comparator.naturalOrder())));
        return itensOrdenado;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public String getCodigoUsuario() {
        return codigoUsuario;
    }

    public void setCodigoUsuario(String codigoUsuario) {
        this.codigoUsuario = codigoUsuario;
    }

    public String getNomeUsuario() {
        return nomeUsuario;
    }

    public void setNomeUsuario(String nomeUsuario) {
        this.nomeUsuario = nomeUsuario;
    }

    public Integer getCcfGNF() {
        return ccfGNF;
    }

    public void setCcfGNF(Integer ccfGNF) {
        this.ccfGNF = ccfGNF;
    }

    public String getCodigoProdutoValeGas() {
        return codigoProdutoValeGas;
    }

    public void setCodigoProdutoValeGas(String codigoProdutoValeGas) {
        this.codigoProdutoValeGas = codigoProdutoValeGas;
    }

    public void somarValorDevolucao(BigDecimal valor) {
        // A null amount adds nothing, so the total stays non-null.
        valorDevolucao = valorDevolucao.add(nz(valor));
    }

    public void addItem(VendasPorECFItemVenda item) {
        itensOrdenado.add(item);
    }

    /**
     * Maps null to zero so that sums over missing amounts do not throw.
     */
    private static BigDecimal nz(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }
}
