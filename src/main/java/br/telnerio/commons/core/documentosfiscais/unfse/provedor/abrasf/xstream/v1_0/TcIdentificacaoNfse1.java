package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

public class TcIdentificacaoNfse1 {

    private Object CodigoMunicipio;
    private Object Cnpj;
    private Object InscricaoMunicipal;
    private String Numero;

    public void setCodigoMunicipio(Object value) {
        this.CodigoMunicipio = value;
    }

    public void setCnpj(Object value) {
        this.Cnpj = value;
    }

    public void setInscricaoMunicipal(Object value) {
        this.InscricaoMunicipal = value;
    }

    public String getNumero() {
        return Numero;
    }

    public void setNumero(String value) {
        this.Numero = value;
    }
}
