/*
 * Mutable row for one product held with a third party: product code and name, the entry note's
 * number, series and date, the quantity, the list of return lines and the remaining balance. No
 * validation happens, and every field except baixas starts null until set.
 */
package br.telnerio.commons.modulo.estoque.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class EstoqueTerceirosProduto {

    private String codigoProduto;
    private String nomeProduto;
    private LocalDate entrada;
    private String numeroNotaFiscal;
    private BigDecimal quantidade;
    /**
     * Uses this same type for each return line; the list is final and created empty, so callers
     * append to the list from getBaixas and cannot swap it for another.
     */
    private final List<EstoqueTerceirosProduto> baixas = new ArrayList<>();
    /**
     * Stored, not computed here from quantidade minus the quantities in baixas; whoever fills the
     * object must set it and keep it consistent with those lines.
     */
    private BigDecimal saldo;
    /**
     * The series is kept apart from numeroNotaFiscal, so a note is identified by the two together.
     */
    private String serieNotaFiscal;

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String nomeProduto) {
        this.nomeProduto = nomeProduto;
    }

    public LocalDate getEntrada() {
        return entrada;
    }

    public void setEntrada(LocalDate entrada) {
        this.entrada = entrada;
    }

    public String getNumeroNotaFiscal() {
        return numeroNotaFiscal;
    }

    public void setNumeroNotaFiscal(String numeroNotaFiscal) {
        this.numeroNotaFiscal = numeroNotaFiscal;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    /** Notas de retorno (baixas) da remessa, cada uma como uma linha com numero, data e quantidade. */
    public List<EstoqueTerceirosProduto> getBaixas() {
        return baixas;
    }

    public BigDecimal getSaldo() {
        return saldo;
    }

    public void setSaldo(BigDecimal saldo) {
        this.saldo = saldo;
    }

    public String getSerieNotaFiscal() {
        return serieNotaFiscal;
    }

    public void setSerieNotaFiscal(String serieNotaFiscal) {
        this.serieNotaFiscal = serieNotaFiscal;
    }
}
