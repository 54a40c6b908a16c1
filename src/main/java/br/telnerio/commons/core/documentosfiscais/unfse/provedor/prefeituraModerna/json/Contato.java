package br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json;

public class Contato {

    private Object telefone;
    private Object email;
    private Object inscricaoEstadual;
    private Object inscricaoMunicipal;

    public void setTelefone(Object value) {
        this.telefone = value;
    }

    public void setEmail(Object value) {
        this.email = value;
    }

    public void setInscricaoEstadual(Object value) {
        this.inscricaoEstadual = value;
    }

    public void setInscricaoMunicipal(Object value) {
        this.inscricaoMunicipal = value;
    }
}
