package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream;

public class TcIdentificacaoTomadorGinfes {

    private TcCpfCnpjGinfes CpfCnpj;
    private Object InscricaoMunicipal;

    public void setCpfCnpj(TcCpfCnpjGinfes value) {
        this.CpfCnpj = value;
    }

    public void setInscricaoMunicipal(Object value) {
        this.InscricaoMunicipal = value;
    }
}
