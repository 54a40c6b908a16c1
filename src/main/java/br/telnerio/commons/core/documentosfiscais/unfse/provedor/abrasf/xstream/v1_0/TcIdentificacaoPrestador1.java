package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

public class TcIdentificacaoPrestador1 {

    private Object Cnpj;
    private Object InscricaoMunicipal;

    public void setCnpj(Object value) {
        this.Cnpj = value;
    }

    public void setInscricaoMunicipal(Object value) {
        this.InscricaoMunicipal = value;
    }
}
