/*
 * Mutable holder for one client in a report: its code, its name and its operations keyed by
 * sequence number.
 */
package br.telnerio.commons.modulo.cadastros.relatorio;

import java.util.LinkedHashMap;
import java.util.Map;

public class RCliente {

    private String codigo;
    private String nome;
    /**
     * A LinkedHashMap keeps operations in the order they were first added. Re-adding an existing
     * sequence replaces the operation but keeps its original position.
     */
    private final Map<Long, ROperacao> operacoes = new LinkedHashMap<>();

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public Map<Long, ROperacao> getOperacoes() {
        return operacoes;
    }

    /** Operacao do cliente pela sequencia dela. */
    public void addOperacao(Long sequencia, ROperacao operacao) {
        operacoes.put(sequencia, operacao);
    }
}
