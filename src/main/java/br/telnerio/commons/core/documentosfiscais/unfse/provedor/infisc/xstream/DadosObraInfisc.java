package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

public class DadosObraInfisc {

    private String CCidadeObra;
    private String CPaisObra;
    private String NumeroArt;
    private String NumeroCei;
    private String NumeroMatri;
    private String NumeroProj;
    private String VNumeroObra;
    private String XBairroObra;
    private String XCidadeObra;
    private String XComplObra;
    private String XLogObra;
    private String XPaisObra;
    private String XUfObra;
    private String XCepObra;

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
