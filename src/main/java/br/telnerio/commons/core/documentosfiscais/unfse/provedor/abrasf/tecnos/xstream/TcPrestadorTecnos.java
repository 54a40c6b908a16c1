/*
 * Identification of the service provider in Tecnos requests: CPF or CNPJ, company name and
 * municipal registration, written by XStream in that order. The name and registration setters
 * accept Object and store the TextoXml.texto text.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcCpfCnpj;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class TcPrestadorTecnos {

    private TcCpfCnpj CpfCnpj;
    private String RazaoSocial;
    private String InscricaoMunicipal;

    public void setCpfCnpj(TcCpfCnpj value) {
        this.CpfCnpj = value;
    }

    public void setRazaoSocial(Object value) {
        this.RazaoSocial = TextoXml.texto(value);
    }

    public void setInscricaoMunicipal(Object value) {
        this.InscricaoMunicipal = TextoXml.texto(value);
    }
}
