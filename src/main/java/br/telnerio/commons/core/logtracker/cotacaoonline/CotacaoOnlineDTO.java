/*
 * Mutable carrier for one online quotation: its UUID, two flags about the attended quantity and
 * its price-taking DTOs. Getters and setters hold no logic, and booleans start false.
 */
package br.telnerio.commons.core.logtracker.cotacaoonline;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CotacaoOnlineDTO {

    private UUID uuidCotacao;
    private boolean bloquearQuantidadeAtendida;
    private boolean zerarQuantidadeAtendida;
    /**
     * Starts as an empty ArrayList, so a fresh object never returns null here. setTomadasPrecos
     * stores the given reference, which may be null or a list shared with the caller.
     */
    private List<CotacaoOnlineTomadaPrecoDTO> tomadasPrecos = new ArrayList<>();

    public UUID getUuidCotacao() {
        return uuidCotacao;
    }

    public void setUuidCotacao(UUID uuidCotacao) {
        this.uuidCotacao = uuidCotacao;
    }

    public boolean isBloquearQuantidadeAtendida() {
        return bloquearQuantidadeAtendida;
    }

    public void setBloquearQuantidadeAtendida(boolean bloquearQuantidadeAtendida) {
        this.bloquearQuantidadeAtendida = bloquearQuantidadeAtendida;
    }

    public boolean isZerarQuantidadeAtendida() {
        return zerarQuantidadeAtendida;
    }

    public void setZerarQuantidadeAtendida(boolean zerarQuantidadeAtendida) {
        this.zerarQuantidadeAtendida = zerarQuantidadeAtendida;
    }

    public List<CotacaoOnlineTomadaPrecoDTO> getTomadasPrecos() {
        return tomadasPrecos;
    }

    public void setTomadasPrecos(List<CotacaoOnlineTomadaPrecoDTO> tomadasPrecos) {
        this.tomadasPrecos = tomadasPrecos;
    }
}
