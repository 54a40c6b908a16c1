package evlarix.pojo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

// Contas abertas, reservadas e bloqueadas das mesas, por número
public class ContainerConta {

    private Map<Long, ContaCliente> contasAbertas = new HashMap<>();
    private Map<Long, ReservaConta> contasReservadas = new HashMap<>();
    private Map<Long, ContaCliente> contasBloqueadas = new HashMap<>();
    private Set<Long> mesasComComanda = new HashSet<>();

    public Map<Long, ContaCliente> getContasAbertas() {
        return contasAbertas;
    }

    public void setContasAbertas(Map<Long, ContaCliente> contasAbertas) {
        this.contasAbertas = contasAbertas;
    }

    public Map<Long, ReservaConta> getContasReservadas() {
        return contasReservadas;
    }

    public void setContasReservadas(Map<Long, ReservaConta> contasReservadas) {
        this.contasReservadas = contasReservadas;
    }

    public Map<Long, ContaCliente> getContasBloqueadas() {
        return contasBloqueadas;
    }

    public void setContasBloqueadas(Map<Long, ContaCliente> contasBloqueadas) {
        this.contasBloqueadas = contasBloqueadas;
    }

    public Set<Long> getMesasComComanda() {
        return mesasComComanda;
    }

    public void setMesasComComanda(Set<Long> mesasComComanda) {
        this.mesasComComanda = mesasComComanda;
    }
}
