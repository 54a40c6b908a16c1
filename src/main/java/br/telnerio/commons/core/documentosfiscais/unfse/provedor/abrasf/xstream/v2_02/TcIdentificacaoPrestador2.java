package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcCpfCnpj;

public class TcIdentificacaoPrestador2 {

    private TcCpfCnpj CpfCnpj;
    private Object InscricaoMunicipal;
    private String Senha;
    private String FraseSecreta;

    public void setCpfCnpj(TcCpfCnpj value) {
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
