package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class InutilizacaoNfeXML {

    private String id;
    private Object tipoAmbiente;
    private Object codigoEstado;
    private int ano;
    private String cpnj;
    private String modelo;
    private String serie;
    private String numeroInicial;
    private String numeroFinal;
    private String justificativa;

    public void setId(String value) {
        this.id = value;
    }

    public void setTipoAmbiente(Object value) {
        this.tipoAmbiente = value;
    }

    public void setCodigoEstado(Object value) {
        this.codigoEstado = value;
    }

    public void setAno(int value) {
        this.ano = value;
    }

    public void setCpnj(String value) {
        this.cpnj = value;
    }

    public void setModelo(String value) {
        this.modelo = value;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String value) {
        this.serie = value;
    }

    public String getNumeroInicial() {
        return numeroInicial;
    }

    public void setNumeroInicial(String value) {
        this.numeroInicial = value;
    }

    public String getNumeroFinal() {
        return numeroFinal;
    }

    public void setNumeroFinal(String value) {
        this.numeroFinal = value;
    }

    public String getJustificativa() {
        return justificativa;
    }

    public void setJustificativa(String value) {
        this.justificativa = value;
    }
}
