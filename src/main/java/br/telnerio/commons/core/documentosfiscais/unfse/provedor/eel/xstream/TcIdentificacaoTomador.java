/*
 * Customer identification with document number, document kind indicator, and state and municipal
 * registrations. Every setter accepts any object and keeps only the String from TextoXml.texto, so
 * unset registrations are simply omitted from the XML.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class TcIdentificacaoTomador {

    private String CpfCnpj;
    private String IndicacaoCpfCnpj;
    private String InscricaoEstadual;
    private String InscricaoMunicipal;

    public void setCpfCnpj(Object value) {
        this.CpfCnpj = TextoXml.texto(value);
    }

    public void setIndicacaoCpfCnpj(Object value) {
        this.IndicacaoCpfCnpj = TextoXml.texto(value);
    }

    public void setInscricaoEstadual(Object value) {
        this.InscricaoEstadual = TextoXml.texto(value);
    }

    public void setInscricaoMunicipal(Object value) {
        this.InscricaoMunicipal = TextoXml.texto(value);
    }
}
