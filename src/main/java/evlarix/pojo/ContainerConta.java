/*
 * Groups the open accounts, keyed by account number, with the sets of reserved and blocked account
 * numbers and the numbers of tables that have a comanda. Getters hand out the live collections, so
 * callers change this state in place rather than through the setters.
 */
package evlarix.pojo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

// Contas abertas (por número) e os números das contas reservadas, bloqueadas e das mesas com comanda
public class ContainerConta {

    private Map<Long, ContaCliente> contasAbertas = new HashMap<>();
    /**
     * TreeSet keeps reserved and blocked numbers in ascending order and rejects null entries; the
     * setters accept any Set, which then decides ordering and null handling.
     */
    private Set<Long> contasReservadas = new TreeSet<>();
    private Set<Long> contasBloqueadas = new TreeSet<>();
    /**
     * HashSet, so table numbers come back in no particular order.
     */
    private Set<Long> mesasComComanda = new HashSet<>();

    public Map<Long, ContaCliente> getContasAbertas() {
        return contasAbertas;
    }

    public void setContasAbertas(Map<Long, ContaCliente> contasAbertas) {
        this.contasAbertas = contasAbertas;
    }

    public Set<Long> getContasReservadas() {
        return contasReservadas;
    }

    public void setContasReservadas(Set<Long> contasReservadas) {
        this.contasReservadas = contasReservadas;
    }

    public Set<Long> getContasBloqueadas() {
        return contasBloqueadas;
    }

    public void setContasBloqueadas(Set<Long> contasBloqueadas) {
        this.contasBloqueadas = contasBloqueadas;
    }

    public Set<Long> getMesasComComanda() {
        return mesasComComanda;
    }

    public void setMesasComComanda(Set<Long> mesasComComanda) {
        this.mesasComComanda = mesasComComanda;
    }
}
