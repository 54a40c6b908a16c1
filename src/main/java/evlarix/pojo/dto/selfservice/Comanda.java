/*
 * Holds one self-service ticket: its number, opening time, a UUID and its item list. Every
 * accessor reads or replaces a field directly, with no checks and no copying.
 */
package evlarix.pojo.dto.selfservice;

import java.time.LocalDateTime;
import java.util.List;
import java.util.UUID;

// Comanda do autoatendimento com os seus itens
public class Comanda {

    private long numero;
    private LocalDateTime abertaEm;
    private UUID hash;
    /**
     * This field stays null until setItens is called, and the getter returns the stored list
     * itself, so changes made to that list show through here.
     */
    private List<ComandaItem> itens;

    public long getNumero() {
        return numero;
    }

    public void setNumero(long numero) {
        this.numero = numero;
    }

    public LocalDateTime getAbertaEm() {
        return abertaEm;
    }

    public void setAbertaEm(LocalDateTime abertaEm) {
        this.abertaEm = abertaEm;
    }

    public UUID getHash() {
        return hash;
    }

    public void setHash(UUID hash) {
        this.hash = hash;
    }

    public List<ComandaItem> getItens() {
        return itens;
    }

    public void setItens(List<ComandaItem> itens) {
        this.itens = itens;
    }
}
