/*
 * Identifies the service taker: a TcCpfCnpj document plus optional municipal and state
 * registrations. Only the document can be read back, since the registrations have setters only,
 * and a null registration is left out of the XML.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream;

public class TcIdentificacaoTomador {

    private TcCpfCnpj CpfCnpj;
    private String InscricaoMunicipal;
    private String InscricaoEstadual;

    public TcCpfCnpj getCpfCnpj() {
        return CpfCnpj;
    }

    public void setCpfCnpj(TcCpfCnpj value) {
        this.CpfCnpj = value;
    }

    public void setInscricaoMunicipal(String value) {
        this.InscricaoMunicipal = value;
    }

    public void setInscricaoEstadual(String value) {
        this.InscricaoEstadual = value;
    }
}
