/*
 * Mutable model of one operation in a report. It holds type, dates, amounts, points, a map of
 * finalisers and a list of items. The Object-typed setters normalise raw database values, such as
 * numbers used as flags, into the typed fields, so callers can pass query results directly.
 */
package br.telnerio.commons.modulo.cadastros.relatorio;

import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ROperacao {

    private String tipo;
    private TipoOperacao tipoOperacao;
    private LocalDate data;
    private BigDecimal valor;
    private BigDecimal saldo;
    private BigDecimal pontos;
    private LocalDateTime dataHora;
    /**
     * Finalisers are keyed by their integer code and kept in insertion order.
     */
    private final Map<Integer, RFinalizador> finalizadores = new LinkedHashMap<>();
    private boolean resgate;
    private final List<RItem> itens = new ArrayList<>();
    private boolean saldoAnterior;
    private String documento;
    private Integer pdv;

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public TipoOperacao getTipoOperacao() {
        return tipoOperacao;
    }

    public void setTipoOperacao(TipoOperacao tipoOperacao) {
        this.tipoOperacao = tipoOperacao;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public BigDecimal getSaldo() {
        return saldo;
    }

    public void setSaldo(BigDecimal saldo) {
        this.saldo = saldo;
    }

    public BigDecimal getPontos() {
        return pontos;
    }

    public void setPontos(BigDecimal pontos) {
        this.pontos = pontos;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime dataHora) {
        this.dataHora = dataHora;
    }

    public Map<Integer, RFinalizador> getFinalizadores() {
        return finalizadores;
    }

    public boolean isResgate() {
        return resgate;
    }

    public List<RItem> getItens() {
        return itens;
    }

    public boolean isSaldoAnterior() {
        return saldoAnterior;
    }

    public String getDocumento() {
        return documento;
    }

    public Integer getPdv() {
        return pdv;
    }

    public void setPdv(Object valor) {
        // Any Number is truncated to an int, so 3L becomes 3 and 2.9 becomes 2. Any non-number,
        // including the String "5", or null stores null.
        pdv = valor instanceof Number ? ((Number) valor).intValue() : null;
    }

    public void setDocumento(Object valor) {
        // null is stored as an empty string, so getDocumento returns null only before this setter
        // has been called.
        documento = valor == null ? "" : valor.toString();
    }

    public void setResgate(Object valor) {
        // The flag is true for Boolean.TRUE or any number whose int value is 1. A value of 1.7
        // counts because intValue truncates it to 1. The String "1", Boolean.FALSE and null all
        // give false.
        resgate = Boolean.TRUE.equals(valor) || (valor instanceof Number && ((Number) valor).intValue() == 1);
    }

    public void setSaldoAnterior(Object valor) {
        // This uses the same flag rule as setResgate: Boolean.TRUE, or a number truncating to 1.
        saldoAnterior = Boolean.TRUE.equals(valor) || (valor instanceof Number && ((Number) valor).intValue() == 1);
    }

    public void addFinalizador(int codigoFinalizador, RFinalizador finalizador) {
        // Adding a second finaliser with the same code replaces the first.
        finalizadores.put(codigoFinalizador, finalizador);
    }

    /** Item (produto) da operacao, com os pontos dele. */
    public void addIten(RItem item) {
        // Items are appended in call order, and duplicates are kept.
        itens.add(item);
    }
}
