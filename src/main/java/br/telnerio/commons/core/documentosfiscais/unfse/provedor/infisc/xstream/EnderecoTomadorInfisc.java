/*
 * Service-taker address block, with the same element layout and setter behaviour as
 * EnderecoPrestadorInfisc. Object setters convert through TextoXml.texto, and unset fields are
 * simply not written.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class EnderecoTomadorInfisc {

    @XStreamAlias("xLgr")
    private String XLgr;
    @XStreamAlias("nro")
    private String Nro;
    @XStreamAlias("xCpl")
    private String XCpl;
    @XStreamAlias("xBairro")
    private String XBairro;
    @XStreamAlias("cMun")
    private String CMun;
    @XStreamAlias("xMun")
    private String XMun;
    private String UF;
    private String CEP;
    @XStreamAlias("cPais")
    private String CPais;
    @XStreamAlias("xPais")
    private String XPais;

    public void setCEP(Object value) {
        this.CEP = TextoXml.texto(value);
    }

    public void setcMun(Object value) {
        this.CMun = TextoXml.texto(value);
    }

    /**
     * As in the provider address, only cPais and xPais keep their String value as given instead of
     * converting it.
     */
    public void setcPais(String value) {
        this.CPais = value;
    }

    public void setNro(Object value) {
        this.Nro = TextoXml.texto(value);
    }

    public void setUF(Object value) {
        this.UF = TextoXml.texto(value);
    }

    public void setxBairro(Object value) {
        this.XBairro = TextoXml.texto(value);
    }

    public void setxCpl(Object value) {
        this.XCpl = TextoXml.texto(value);
    }

    public void setxLgr(Object value) {
        this.XLgr = TextoXml.texto(value);
    }

    public void setxMun(Object value) {
        this.XMun = TextoXml.texto(value);
    }

    public void setxPais(String value) {
        this.XPais = value;
    }
}
