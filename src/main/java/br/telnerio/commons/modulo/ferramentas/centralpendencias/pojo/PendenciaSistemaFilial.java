package br.telnerio.commons.modulo.ferramentas.centralpendencias.pojo;

import br.telnerio.commons.domain.pojo.Filial;
import java.math.BigDecimal;
import java.time.LocalDate;

public class PendenciaSistemaFilial {

    private Filial filial;
    private BigDecimal detalhes;
    private LocalDate dataObrigacaoReducaoZ;
    private LocalDate dataObrigacaoEstoque;
    private boolean transmiteEstoque;
    private boolean possuiPendencias;

    public Filial getFilial() {
        return filial;
    }

    public BigDecimal getDetalhes() {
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
        return possuiPendencias;
    }
}
