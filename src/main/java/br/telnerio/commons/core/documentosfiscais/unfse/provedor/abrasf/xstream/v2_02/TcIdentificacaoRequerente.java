package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcCpfCnpj;

public class TcIdentificacaoRequerente {

    private TcCpfCnpj CpfCnpj;
    private Object InscricaoMunicipal;
    private Object Senha;
    private Object Homologa;

    public void setCpfCnpj(TcCpfCnpj value) {
        this.CpfCnpj = value;
    }

    public void setInscricaoMunicipal(Object value) {
        this.InscricaoMunicipal = value;
    }

    public void setSenha(Object value) {
        this.Senha = value;
    }

    public void setHomologa(Object value) {
        this.Homologa = value;
    }
}
