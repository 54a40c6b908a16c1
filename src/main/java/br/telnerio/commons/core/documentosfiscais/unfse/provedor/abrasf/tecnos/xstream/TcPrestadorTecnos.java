package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcCpfCnpj;

public class TcPrestadorTecnos {

    private TcCpfCnpj CpfCnpj;
    private Object RazaoSocial;
    private Object InscricaoMunicipal;

    public void setCpfCnpj(TcCpfCnpj value) {
        this.CpfCnpj = value;
    }

    public void setRazaoSocial(Object value) {
        this.RazaoSocial = value;
    }

    public void setInscricaoMunicipal(Object value) {
        this.InscricaoMunicipal = value;
    }
}
