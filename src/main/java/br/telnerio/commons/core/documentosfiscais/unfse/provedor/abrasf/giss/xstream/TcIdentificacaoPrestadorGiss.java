package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream;

public class TcIdentificacaoPrestadorGiss {

    private TcCpfCnpjGiss CpfCnpj;
    private Object InscricaoMunicipal;
    private String Senha;
    private String FraseSecreta;

    public void setCpfCnpj(TcCpfCnpjGiss value) {
        this.CpfCnpj = value;
    }

    public void setInscricaoMunicipal(Object value) {
        this.InscricaoMunicipal = value;
    }

    public void setSenha(String value) {
        this.Senha = value;
    }

    public void setFraseSecreta(String value) {
        this.FraseSecreta = value;
    }
}
