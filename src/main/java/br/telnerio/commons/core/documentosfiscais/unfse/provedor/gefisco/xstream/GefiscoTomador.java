package br.telnerio.commons.core.documentosfiscais.unfse.provedor.gefisco.xstream;

public class GefiscoTomador {

    private Object SCPFTomador;
    private Object SNomeTomador;
    private String STipoTomador;
    private Object SEmailTomador;
    private Object SEnderecoTomador;
    private Object SCidadeTomador;
    private Object SUfTomador;

    public void setsCPFTomador(Object value) {
        this.SCPFTomador = value;
    }

    public void setsNomeTomador(Object value) {
        this.SNomeTomador = value;
    }

    public void setsTipoTomador(String value) {
        this.STipoTomador = value;
    }

    public void setsEmailTomador(Object value) {
        this.SEmailTomador = value;
    }

    public void setsEnderecoTomador(Object value) {
        this.SEnderecoTomador = value;
    }

    public void setsCidadeTomador(Object value) {
        this.SCidadeTomador = value;
    }

    public void setsUfTomador(Object value) {
        this.SUfTomador = value;
    }
}
