package br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream;

public class TpEndereco {

    private Object Bairro;
    private Object CEP;
    private Object Cidade;
    private Object ComplementoEndereco;
    private Object Logradouro;
    private Object NumeroEndereco;
    private Object TipoLogradouro;
    private Object UF;

    public void setBairro(Object value) {
        this.Bairro = value;
    }

    public void setCEP(Object value) {
        this.CEP = value;
    }

    public void setCidade(Object value) {
        this.Cidade = value;
    }

    public void setComplementoEndereco(Object value) {
        this.ComplementoEndereco = value;
    }

    public void setLogradouro(Object value) {
        this.Logradouro = value;
    }

    public void setNumeroEndereco(Object value) {
        this.NumeroEndereco = value;
    }

    public void setTipoLogradouro(Object value) {
        this.TipoLogradouro = value;
    }

    public void setUF(Object value) {
        this.UF = value;
    }
}
