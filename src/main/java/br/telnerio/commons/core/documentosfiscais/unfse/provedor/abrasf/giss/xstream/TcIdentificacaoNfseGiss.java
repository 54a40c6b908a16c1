package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream;

public class TcIdentificacaoNfseGiss {

    private Object CodigoMunicipio;
    private TcCpfCnpjGiss CpfCnpj;
    private Object InscricaoMunicipal;
    private String Numero;

    public void setCodigoMunicipio(Object value) {
        this.CodigoMunicipio = value;
    }

    public void setCpfCnpj(TcCpfCnpjGiss value) {
        this.CpfCnpj = value;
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
