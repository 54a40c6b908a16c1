/*
 * Carries one history entry: a LocalDate plus a type and a description as text. It is filled only
 * through setters, since the class declares no constructor and keeps the implicit one.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json;

import java.time.LocalDate;

public class ListaHistoricoSicoob {

    /**
     * Date only, with no time or zone part.
     */
    private LocalDate dataHistorico;
    private String tipoHistorico;
    private String descricaoHistorico;

    public LocalDate getDataHistorico() {
        return dataHistorico;
    }

    public void setDataHistorico(LocalDate dataHistorico) {
        this.dataHistorico = dataHistorico;
    }

    public String getTipoHistorico() {
        return tipoHistorico;
    }

    public void setTipoHistorico(String tipoHistorico) {
        this.tipoHistorico = tipoHistorico;
    }

    public String getDescricaoHistorico() {
        return descricaoHistorico;
    }

    public void setDescricaoHistorico(String descricaoHistorico) {
        this.descricaoHistorico = descricaoHistorico;
    }
}
