/*
 * Records one event linked to a fiscal document in the XML export: its sequence number, type, date
 * and whether it has XML.
 */
package br.telnerio.commons.modulo.exportacaoxml.pojo;

import java.time.LocalDate;

public class EventoVinculadoExportacaoXML {

    /**
     * A primitive int, so an event never given a sequence reads 0. Nothing here keeps sequences
     * unique within a document.
     */
    private int sequencia;
    private boolean possuiXml;
    private TipoEventoVinculadoExportacaoXML tipo;
    private LocalDate data;

    public int getSequencia() {
        return sequencia;
    }

    public void setSequencia(int sequencia) {
        this.sequencia = sequencia;
    }

    public boolean isPossuiXml() {
        return possuiXml;
    }

    public void setPossuiXml(boolean possuiXml) {
        this.possuiXml = possuiXml;
    }

    public TipoEventoVinculadoExportacaoXML getTipo() {
        return tipo;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public void setTipo(TipoEventoVinculadoExportacaoXML tipo) {
        this.tipo = tipo;
    }
}
