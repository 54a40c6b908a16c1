/*
 * Carries the answer to a print request for a possibly grouped account: a command telling the
 * caller what to print, and the accounts involved.
 */
package evlarix.agrupador;

import java.util.ArrayList;
import java.util.List;

import evlarix.pojo.ContaCliente;

// Contas agrupadas (unidas) e o que fazer com elas na impressão
public class AgrupamentoConta {

    /**
     * Null until set; AgrupamentoContaHelper always sets it before returning.
     */
    private ComandoAgrupamento comando;
    /**
     * Starts as an empty mutable list so callers can add to it directly; setContas replaces it.
     */
    private List<ContaCliente> contas = new ArrayList<>();

    public enum ComandoAgrupamento {
        IMPRIMIR_APENAS_CONTA_ATUAL,
        IMPRIMIR_TODAS_AS_CONTAS,
        // agrupamento em andamento: a impressão espera a última conta do grupo
        AGUARDAR_AGRUPAMENTO
    }

    public ComandoAgrupamento getComando() {
        return comando;
    }

    public void setComando(ComandoAgrupamento comando) {
        this.comando = comando;
    }

    public List<ContaCliente> getContas() {
        return contas;
    }

    public void setContas(List<ContaCliente> contas) {
        this.contas = contas;
    }
}
