package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream;

public class TcContato {

    private Object Email;
    private Object Telefone;

    public void setEmail(Object value) {
        this.Email = value;
    }

    public void setTelefone(Object value) {
        this.Telefone = value;
    }
}
