/*
 * Carries one account with its items and combined items as a single transfer object. The
 * no-argument constructor leaves every field unset. The two-argument constructor fills only conta
 * and itens, so itensCombinados stays null and atualizarComanda stays false until set.
 */
package evlarix.pojo;

import java.util.List;

// Conta do gourmet com os seus itens, como trafega entre o PDV e o servidor
public class ContaClienteTO {

    /**
     * False on every new instance; neither constructor sets it.
     */
    private boolean atualizarComanda;
    private ContaCliente conta;
    private List<ContaClienteItem> itens;
    private List<ContaClienteItemCombinacao> itensCombinados;

    public ContaClienteTO() {
    }

    public ContaClienteTO(ContaCliente conta, List<ContaClienteItem> itens) {
        this.conta = conta;
        this.itens = itens;
    }

    public boolean isAtualizarComanda() {
        return atualizarComanda;
    }

    public void setAtualizarComanda(boolean atualizarComanda) {
        this.atualizarComanda = atualizarComanda;
    }

    public ContaCliente getConta() {
        return conta;
    }

    public void setConta(ContaCliente conta) {
        this.conta = conta;
    }

    public List<ContaClienteItem> getItens() {
        return itens;
    }

    public void setItens(List<ContaClienteItem> itens) {
        this.itens = itens;
    }

    public List<ContaClienteItemCombinacao> getItensCombinados() {
        return itensCombinados;
    }

    public void setItensCombinados(List<ContaClienteItemCombinacao> itensCombinados) {
        this.itensCombinados = itensCombinados;
    }
}
