package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream;

public class TcEnderecoGinfes {

    private Object Bairro;
    private Object Cep;
    private Object CodigoMunicipio;
    private Object Complemento;
    private Object Endereco;
    private Object Numero;
    private Object Uf;

    public void setBairro(Object value) {
        this.Bairro = value;
    }

    public void setCep(Object value) {
        this.Cep = value;
    }

    public void setCodigoMunicipio(Object value) {
        this.CodigoMunicipio = value;
    }

    public void setComplemento(Object value) {
        this.Complemento = value;
    }

    public void setEndereco(Object value) {
        this.Endereco = value;
    }

    public void setNumero(Object value) {
        this.Numero = value;
    }

    public void setUf(Object value) {
        this.Uf = value;
    }
}
