package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream;

public class TcIdentificacaoRpsGinfes {

    private String Numero;
    private String Serie;
    private Object Tipo;

    public String getNumero() {
        return Numero;
    }

    public void setNumero(String value) {
        this.Numero = value;
    }

    public String getSerie() {
        return Serie;
    }

    public void setSerie(String value) {
        this.Serie = value;
    }

    public void setTipo(Object value) {
        this.Tipo = value;
    }
}
