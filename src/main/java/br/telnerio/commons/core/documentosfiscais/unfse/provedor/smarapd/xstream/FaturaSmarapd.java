package br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.xstream;

public class FaturaSmarapd {

    private Object Numerofatura;
    private Object Valorfatura;
    private Object Vencimentofatura;

    public void setNumerofatura(Object value) {
        this.Numerofatura = value;
    }

    public void setValorfatura(Object value) {
        this.Valorfatura = value;
    }

    public void setVencimentofatura(Object value) {
        this.Vencimentofatura = value;
    }
}
