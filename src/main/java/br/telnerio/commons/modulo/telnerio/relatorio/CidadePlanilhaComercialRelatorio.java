/*
 * Plain data holder for one city row of a commercial spreadsheet report. Each field has a getter
 * and a setter and nothing else, with no checks or derived values. Report code fills it through
 * the setters and reads it back through the getters.
 */
package br.telnerio.commons.modulo.telnerio.relatorio;

import java.math.BigDecimal;

public class CidadePlanilhaComercialRelatorio {

    private String nome;
    /**
     * The counts and the population are int, so an unset value reads as 0 rather than null and
     * cannot be told apart from a real zero.
     */
    private int totalClientes;
    private int numeroRevendas;
    private String estado;
    private int populacao;
    private String gerente;
    private String observacao;
    /**
     * Stored as a single String exactly as the caller gives it, not as a collection.
     */
    private String revendasComCliente;

    public String getNome() {
        return nome;
    }

    public int getTotalClientes() {
        return totalClientes;
    }

    public int getNumeroRevendas() {
        return numeroRevendas;
    }

    public String getEstado() {
        return estado;
    }

    public int getPopulacao() {
        return populacao;
    }

    public String getGerente() {
        return gerente;
    }

    public String getObservacao() {
        return observacao;
    }

    public String getRevendasComCliente() {
        return revendasComCliente;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public void setGerente(String gerente) {
        this.gerente = gerente;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setNumeroRevendas(int numeroRevendas) {
        this.numeroRevendas = numeroRevendas;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public void setPopulacao(int populacao) {
        this.populacao = populacao;
    }

    public void setRevendasComCliente(String revendasComCliente) {
        this.revendasComCliente = revendasComCliente;
    }

    public void setTotalClientes(int totalClientes) {
        this.totalClientes = totalClientes;
    }
}
