package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream;

public class TcContatoGinfes {

    private Object Email;
    private Object Telefone;

    public void setEmail(Object value) {
        this.Email = value;
    }

    public void setTelefone(Object value) {
        this.Telefone = value;
    }
}
