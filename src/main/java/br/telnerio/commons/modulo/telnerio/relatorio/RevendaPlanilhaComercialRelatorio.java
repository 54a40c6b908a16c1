/*
 * Holds one reseller's row of a commercial spreadsheet: name, client and trial counts, address
 * fields, start and last activation dates, manager and served cities. It has no logic. Every field
 * starts unset, is filled through its setter, and its getter returns exactly what was set.
 */
package br.telnerio.commons.modulo.telnerio.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;

public class RevendaPlanilhaComercialRelatorio {

    private String revenda;
    /**
     * The counts are primitive ints, so a row whose setters were never called reports 0 clients
     * and 0 trials rather than null.
     */
    private int totalClientes;
    private int totalDegustacao;
    private String estado;
    private String cidade;
    private String bairro;
    private String endereco;
    /**
     * The address number is kept as text, so any value given is stored as it was set.
     */
    private String numeroEndereco;
    private String cep;
    /**
     * Both dates stay null until set, so code reading them must handle null.
     */
    private LocalDate inicioAtividades;
    private LocalDate ultimaAtivacao;
    private String gerente;
    /**
     * The served cities are a single String, not a list; how several cities are joined is up to
     * whoever fills it.
     */
    private String cidadesAtendidas;

    public String getRevenda() {
        return revenda;
    }

    public int getTotalClientes() {
        return totalClientes;
    }

    public int getTotalDegustacao() {
        return totalDegustacao;
    }

    public String getEstado() {
        return estado;
    }

    public String getCidade() {
        return cidade;
    }

    public String getBairro() {
        return bairro;
    }

    public String getEndereco() {
        return endereco;
    }

    public String getNumeroEndereco() {
        return numeroEndereco;
    }

    public String getCep() {
        return cep;
    }

    public LocalDate getInicioAtividades() {
        return inicioAtividades;
    }

    public LocalDate getUltimaAtivacao() {
        return ultimaAtivacao;
    }

    public String getGerente() {
        return gerente;
    }

    public String getCidadesAtendidas() {
        return cidadesAtendidas;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public void setCidadesAtendidas(String cidadesAtendidas) {
        this.cidadesAtendidas = cidadesAtendidas;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public void setGerente(String gerente) {
        this.gerente = gerente;
    }

    public void setInicioAtividades(LocalDate inicioAtividades) {
        this.inicioAtividades = inicioAtividades;
    }

    public void setNumeroEndereco(String numeroEndereco) {
        this.numeroEndereco = numeroEndereco;
    }

    public void setRevenda(String revenda) {
        this.revenda = revenda;
    }

    public void setTotalClientes(int totalClientes) {
        this.totalClientes = totalClientes;
    }

    public void setTotalDegustacao(int totalDegustacao) {
        this.totalDegustacao = totalDegustacao;
    }

    public void setUltimaAtivacao(LocalDate ultimaAtivacao) {
        this.ultimaAtivacao = ultimaAtivacao;
    }
}
