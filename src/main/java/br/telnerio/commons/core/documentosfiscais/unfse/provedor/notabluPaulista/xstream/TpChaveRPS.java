package br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream;

public class TpChaveRPS {

    private Object InscricaoPrestador;
    private String NumeroRPS;
    private String SerieRPS;

    public void setInscricaoPrestador(Object value) {
        this.InscricaoPrestador = value;
    }

    public String getNumeroRPS() {
        return NumeroRPS;
    }

    public void setNumeroRPS(String value) {
        this.NumeroRPS = value;
    }

    public String getSerieRPS() {
        return SerieRPS;
    }

    public void setSerieRPS(String value) {
        this.SerieRPS = value;
    }
}
