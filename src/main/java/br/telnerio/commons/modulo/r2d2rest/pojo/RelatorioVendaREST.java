/*
 * Builds report rows of sales per client and date for the app from MapResultSet rows.
 * getRelatorioVendaRESTT walks the given rows in order and converts each into a
 * RelatorioVendaREST. Missing or mistyped columns give null or zero fields instead of an
 * exception.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo;

import br.telnerio.commons.core.util.MapResultSet;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Linha do relatorio de vendas do vendedor no aplicativo: vendas de um cliente numa data, com o valor somado.
 */
public class RelatorioVendaREST {

    private LocalDate data;
    private Long idCliente;
    private String codigoCliente;
    private String nomeCliente;
    private BigDecimal valor;

    /**
     * Returns a new list with the same size and order as linhas; an empty input gives an empty
     * list, and a null input throws NullPointerException at the loop.
     */
    public static List<RelatorioVendaREST> getRelatorioVendaRESTT(List<MapResultSet> linhas) {
        List<RelatorioVendaREST> lista = new ArrayList<>();
        for (MapResultSet linha : linhas) {
            RelatorioVendaREST venda = new RelatorioVendaREST();
            Object data = linha.get(XorStringDecoderB.decode(""));
            // Only a LocalDate value is kept; a column holding any other type, such as
            // java.sql.Date or text, yields a null date.
            venda.setData(data instanceof LocalDate ? (LocalDate) data : null);
            Object idCliente = linha.get(XorStringDecoderB.decode(""));
            // Any Number is narrowed with longValue, so Integer 42 becomes 42L and BigDecimal 42.9
            // becomes 42; anything that is not a Number gives null.
            venda.setIdCliente(idCliente instanceof Number ? ((Number) idCliente).longValue() : null);
            Object codigo = linha.get(XorStringDecoderB.decode(""));
            // Any non-null value becomes text through toString, so a numeric code 7 becomes "7".
            venda.setCodigoCliente(codigo == null ? null : codigo.toString());
            Object nome = linha.get(XorStringDecoderB.decode(""));
            venda.setNomeCliente(nome == null ? null : nome.toString());
            BigDecimal valor = linha.getBigDecimal(XorStringDecoderB.decode(""));
            // A null value becomes BigDecimal.ZERO, so rows built here never carry a null valor.
            venda.setValor(valor == null ? BigDecimal.ZERO : valor);
            lista.add(venda);
        }
        return lista;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public Long getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(Long idCliente) {
        this.idCliente = idCliente;
    }

    public String getCodigoCliente() {
        return codigoCliente;
    }

    public void setCodigoCliente(String codigoCliente) {
        this.codigoCliente = codigoCliente;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }
}
