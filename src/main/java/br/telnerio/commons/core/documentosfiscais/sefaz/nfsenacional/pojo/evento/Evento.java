package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.evento;

public class Evento {

    private InformacaoEvento infEvento;
    private String versao;
    private Object xmlns;

    public InformacaoEvento getInfEvento() {
        return infEvento;
    }

    public void setInfEvento(InformacaoEvento value) {
        this.infEvento = value;
    }

    public void setVersao(String value) {
        this.versao = value;
    }

    public void setXmlns(Object value) {
        this.xmlns = value;
    }
}
