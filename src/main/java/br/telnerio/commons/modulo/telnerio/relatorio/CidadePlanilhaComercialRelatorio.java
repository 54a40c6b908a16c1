package br.telnerio.commons.modulo.telnerio.relatorio;

import java.math.BigDecimal;

public class CidadePlanilhaComercialRelatorio {

    private String nome;
    private BigDecimal totalClientes;
    private Integer numeroRevendas;
    private String estado;
    private String populacao;
    private String gerente;
    private String observacao;
    private String revendasComCliente;

    public String getNome() {
        return nome;
    }

    public BigDecimal getTotalClientes() {
        return totalClientes;
    }

    public Integer getNumeroRevendas() {
        return numeroRevendas;
    }

    public String getEstado() {
        return estado;
    }

    public String getPopulacao() {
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
}
