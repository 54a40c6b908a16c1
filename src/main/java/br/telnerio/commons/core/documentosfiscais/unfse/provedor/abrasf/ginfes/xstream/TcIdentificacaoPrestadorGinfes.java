package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream;

public class TcIdentificacaoPrestadorGinfes {

    private Object Cnpj;
    private Object InscricaoMunicipal;
    private String XmlnsTipos;

    public void setCnpj(Object value) {
        this.Cnpj = value;
    }

    public void setInscricaoMunicipal(Object value) {
        this.InscricaoMunicipal = value;
    }

    public void setXmlnsTipos(String value) {
        this.XmlnsTipos = value;
    }
}
