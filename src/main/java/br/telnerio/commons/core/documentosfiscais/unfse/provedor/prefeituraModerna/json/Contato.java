/*
 * Contact and registration data. Each field is an Object, so whatever value a caller sets is
 * stored and returned unchanged, with no conversion.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json;

public class Contato {

    private Object telefone;
    private Object email;
    private Object inscricaoEstadual;
    private Object inscricaoMunicipal;

    public Object getTelefone() {
        return telefone;
    }

    public void setTelefone(Object value) {
        this.telefone = value;
    }

    public Object getEmail() {
        return email;
    }

    public void setEmail(Object value) {
        this.email = value;
    }

    public Object getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public void setInscricaoEstadual(Object value) {
        this.inscricaoEstadual = value;
    }

    public Object getInscricaoMunicipal() {
        return inscricaoMunicipal;
    }

    public void setInscricaoMunicipal(Object value) {
        this.inscricaoMunicipal = value;
    }
}
