/*
 * The service taker: person type, document number and company name, plus nested address and
 * contact objects whose contents are set separately.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json;

public class TomadorModerna {

    /**
     * Stored as given, with no conversion, so the caller decides whether, for example, a document
     * number goes as text or as a number.
     */
    private Object tipoPessoa;
    private Object nrDocumento;
    private Object razaoSocial;
    private Endereco endereco;
    private Contato contato;

    public Object getTipoPessoa() {
        return tipoPessoa;
    }

    public void setTipoPessoa(Object value) {
        this.tipoPessoa = value;
    }

    public Object getNrDocumento() {
        return nrDocumento;
    }

    public void setNrDocumento(Object value) {
        this.nrDocumento = value;
    }

    public Object getRazaoSocial() {
        return razaoSocial;
    }

    public void setRazaoSocial(Object value) {
        this.razaoSocial = value;
    }

    public Endereco getEndereco() {
        return endereco;
    }

    public void setEndereco(Endereco value) {
        this.endereco = value;
    }

    public Contato getContato() {
        return contato;
    }

    public void setContato(Contato value) {
        this.contato = value;
    }
}
