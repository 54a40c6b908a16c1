/*
 * Describes one mesa or comanda for the POS terminals. The account number and status are fixed at
 * construction, while name, hash, idle-time data, the linked mesa/comanda number and the ready
 * production orders are filled in afterwards through setters. A second constructor builds the
 * entry straight from a ReservaConta.
 */
package evlarix.unipluspos;

import br.telnerio.commons.domain.pojo.enuns.StatusContaMesaUniplusPos;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import evlarix.pojo.ReservaConta;
import evlarix.unimobile.pojo.OrdemProducaoRP;

// Situação de uma mesa ou comanda enviada aos terminais POS
public class ContaMesaStatusPos {

    /**
     * conta and status have no setters, so a different account or status needs a new object.
     */
    private long conta;
    private StatusContaMesaUniplusPos status;
    private String nome;
    private UUID hash;
    private boolean atingiuTempoSemConsumo;
    private long minutosSemConsumo;
    private long mesaComanda;
    private boolean reservada;
    /**
     * Starts as an empty list; the setter replaces the reference, so passing null makes the getter
     * return null.
     */
    private List<OrdemProducaoRP> opsProntas = new ArrayList<>();

    public ContaMesaStatusPos(long conta, StatusContaMesaUniplusPos status) {
        this.conta = conta;
        this.status = status;
    }

    // conta reservada para o horário atual: fica bloqueada com o nome de quem reservou
    public ContaMesaStatusPos(ReservaConta reserva) {
        // A reservation with a null account becomes account 0, which avoids the failure that
        // unboxing a null Long into the long parameter would cause.
        this(reserva.getConta() == null ? 0L : reserva.getConta(), StatusContaMesaUniplusPos.BLOQUEADO);
        this.nome = reserva.getNome();
        // reservada has no setter, so only this constructor can mark an entry as reserved.
        this.reservada = true;
    }

    public long getConta() {
        return conta;
    }

    public StatusContaMesaUniplusPos getStatus() {
        return status;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public UUID getHash() {
        return hash;
    }

    public void setHash(UUID hash) {
        this.hash = hash;
    }

    public boolean isAtingiuTempoSemConsumo() {
        return atingiuTempoSemConsumo;
    }

    public void setAtingiuTempoSemConsumo(boolean atingiuTempoSemConsumo) {
        this.atingiuTempoSemConsumo = atingiuTempoSemConsumo;
    }

    public long getMinutosSemConsumo() {
        return minutosSemConsumo;
    }

    public void setMinutosSemConsumo(long minutosSemConsumo) {
        this.minutosSemConsumo = minutosSemConsumo;
    }

    public long getMesaComanda() {
        return mesaComanda;
    }

    public void setMesaComanda(long mesaComanda) {
        this.mesaComanda = mesaComanda;
    }

    public boolean isReservada() {
        return reservada;
    }

    public List<OrdemProducaoRP> getOpsProntas() {
        return opsProntas;
    }

    public void setOpsProntas(List<OrdemProducaoRP> opsProntas) {
        this.opsProntas = opsProntas;
    }
}
