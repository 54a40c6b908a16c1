/*
 * Carries the dadosDaObra block of an Infisc note: location codes and names, the numeroArt,
 * numeroCei, numeroMatri and numeroProj values, and the site address. Each alias gives the exact
 * element name, which differs from the field only in the case of the first letter. XStream omits
 * fields left null, so only the values a caller sets appear in the output.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class DadosObraInfisc {

    @XStreamAlias("cCidadeObra")
    private String CCidadeObra;
    @XStreamAlias("cPaisObra")
    private String CPaisObra;
    @XStreamAlias("numeroArt")
    private String NumeroArt;
    @XStreamAlias("numeroCei")
    private String NumeroCei;
    @XStreamAlias("numeroMatri")
    private String NumeroMatri;
    @XStreamAlias("numeroProj")
    private String NumeroProj;
    @XStreamAlias("vNumeroObra")
    private String VNumeroObra;
    @XStreamAlias("xBairroObra")
    private String XBairroObra;
    @XStreamAlias("xCidadeObra")
    private String XCidadeObra;
    @XStreamAlias("xComplObra")
    private String XComplObra;
    @XStreamAlias("xLogObra")
    private String XLogObra;
    @XStreamAlias("xPaisObra")
    private String XPaisObra;
    @XStreamAlias("xUfObra")
    private String XUfObra;
    @XStreamAlias("xCepObra")
    private String XCepObra;

    /**
     * Setters keep the element's lower-case first letter (setcCidadeObra) instead of JavaBean
     * capitalization. XStream reads and writes the fields directly, so these setters serve callers
     * only. All of them store the String unchanged, so values must already be formatted as the
     * element expects.
     */
    public void setcCidadeObra(String value) {
        this.CCidadeObra = value;
    }

    public void setcPaisObra(String value) {
        this.CPaisObra = value;
    }

    public void setNumeroArt(String value) {
        this.NumeroArt = value;
    }

    public void setNumeroCei(String value) {
        this.NumeroCei = value;
    }

    public void setNumeroMatri(String value) {
        this.NumeroMatri = value;
    }

    public void setNumeroProj(String value) {
        this.NumeroProj = value;
    }

    public void setvNumeroObra(String value) {
        this.VNumeroObra = value;
    }

    public void setxBairroObra(String value) {
        this.XBairroObra = value;
    }

    public void setxCidadeObra(String value) {
        this.XCidadeObra = value;
    }

    public void setxComplObra(String value) {
        this.XComplObra = value;
    }

    public void setxLogObra(String value) {
        this.XLogObra = value;
    }

    public void setxPaisObra(String value) {
        this.XPaisObra = value;
    }

    public void setxUfObra(String value) {
        this.XUfObra = value;
    }

    public void setxCepObra(String value) {
        this.XCepObra = value;
    }
}
