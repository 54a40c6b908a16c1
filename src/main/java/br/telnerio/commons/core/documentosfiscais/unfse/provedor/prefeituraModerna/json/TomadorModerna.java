package br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json;

public class TomadorModerna {

    private Object tipoPessoa;
    private Object nrDocumento;
    private Object razaoSocial;
    private Endereco endereco;
    private Contato contato;

    public void setTipoPessoa(Object value) {
        this.tipoPessoa = value;
    }

    public void setNrDocumento(Object value) {
        this.nrDocumento = value;
    }

    public void setRazaoSocial(Object value) {
        this.razaoSocial = value;
    }

    public void setEndereco(Endereco value) {
        this.endereco = value;
    }

    public void setContato(Contato value) {
        this.contato = value;
    }
}
