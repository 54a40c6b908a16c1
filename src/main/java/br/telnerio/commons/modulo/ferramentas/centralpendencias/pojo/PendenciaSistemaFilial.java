/*
 * Holds the per-branch result of one pending-items run. It wraps a Filial, collects the
 * EventoSistema entries that the checks add, and carries the dataObrigacaoReducaoZ and
 * dataObrigacaoEstoque dates plus the transmiteEstoque flag.
 */
package br.telnerio.commons.modulo.ferramentas.centralpendencias.pojo;

import br.telnerio.commons.domain.pojo.EventoSistema;
import br.telnerio.commons.domain.pojo.Filial;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class PendenciaSistemaFilial {

    private Filial filial;
    /**
     * The list is created empty and never replaced, so getDetalhes never returns null and
     * isPossuiPendencias stays false until a check adds an event.
     */
    private List<EventoSistema> detalhes = new ArrayList<>();
    private LocalDate dataObrigacaoReducaoZ;
    private LocalDate dataObrigacaoEstoque;
    private boolean transmiteEstoque;

    public PendenciaSistemaFilial(Filial filial) {
        this.filial = filial;
    }

    public Filial getFilial() {
        return filial;
    }

    /**
     * Returns the live list, not a copy. Callers that add to it directly skip the null filter in
     * addDetalhe.
     */
    public List<EventoSistema> getDetalhes() {
        return detalhes;
    }

    public LocalDate getDataObrigacaoReducaoZ() {
        return dataObrigacaoReducaoZ;
    }

    public void setDataObrigacaoReducaoZ(LocalDate dataObrigacaoReducaoZ) {
        this.dataObrigacaoReducaoZ = dataObrigacaoReducaoZ;
    }

    public LocalDate getDataObrigacaoEstoque() {
        return dataObrigacaoEstoque;
    }

    public void setDataObrigacaoEstoque(LocalDate dataObrigacaoEstoque) {
        this.dataObrigacaoEstoque = dataObrigacaoEstoque;
    }

    public boolean getTransmiteEstoque() {
        return transmiteEstoque;
    }

    public void setTransmiteEstoque(boolean transmiteEstoque) {
        this.transmiteEstoque = transmiteEstoque;
    }

    public boolean isPossuiPendencias() {
        return !detalhes.isEmpty();
    }

    public void addDetalhe(EventoSistema evento) {
        // Null events are dropped, so a check can pass a possibly null event straight in without
        // testing it first.
        if (evento != null) {
            detalhes.add(evento);
        }
    }
}
