package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream;

public class TcEndereco {

    private Object Bairro;
    private Object Cep;
    private Object CodigoMunicipio;
    private Object Logradouro;
    private Object LogradouroComplemento;
    private Object LogradouroNumero;
    private Object LogradouroTipo;
    private Object Municipio;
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

    public void setLogradouro(Object value) {
        this.Logradouro = value;
    }

    public void setLogradouroComplemento(Object value) {
        this.LogradouroComplemento = value;
    }

    public void setLogradouroNumero(Object value) {
        this.LogradouroNumero = value;
    }

    public void setLogradouroTipo(Object value) {
        this.LogradouroTipo = value;
    }

    public void setMunicipio(Object value) {
        this.Municipio = value;
    }

    public void setUf(Object value) {
        this.Uf = value;
    }
}
