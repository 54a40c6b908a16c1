package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream;

public class TcPrestadorGiss {

    private TcCpfCnpjGiss CpfCnpj;
    private Object InscricaoMunicipal;

    public void setCpfCnpj(TcCpfCnpjGiss value) {
        this.CpfCnpj = value;
    }

    public void setInscricaoMunicipal(Object value) {
        this.InscricaoMunicipal = value;
    }
}
