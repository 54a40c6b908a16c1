package br.telnerio.commons.modulo.telnerio.relatorio;

import java.math.BigDecimal;

public class RevendaPlanilhaComercialRelatorio {

    private String revenda;
    private BigDecimal totalClientes;
    private BigDecimal totalDegustacao;
    private String estado;
    private String cidade;
    private String bairro;
    private String endereco;
    private Integer numeroEndereco;
    private String cep;
    private String inicioAtividades;
    private String ultimaAtivacao;
    private String gerente;
    private String cidadesAtendidas;

    public String getRevenda() {
        return revenda;
    }

    public BigDecimal getTotalClientes() {
        return totalClientes;
    }

    public BigDecimal getTotalDegustacao() {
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

    public Integer getNumeroEndereco() {
        return numeroEndereco;
    }

    public String getCep() {
        return cep;
    }

    public String getInicioAtividades() {
        return inicioAtividades;
    }

    public String getUltimaAtivacao() {
        return ultimaAtivacao;
    }

    public String getGerente() {
        return gerente;
    }

    public String getCidadesAtendidas() {
        return cidadesAtendidas;
    }
}
