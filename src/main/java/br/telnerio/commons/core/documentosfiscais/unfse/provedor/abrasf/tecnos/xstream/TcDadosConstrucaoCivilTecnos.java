/*
 * Construction-work block of a service declaration, written by XStream as child elements named
 * after the fields and in declaration order. Fields left unset stay null and are omitted from the
 * XML, so callers set only the data the work actually has.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class TcDadosConstrucaoCivilTecnos {

    private String LocalConstrucao;
    private String CodigoObra;
    private String Art;
    private String ReformaCivil;
    private String Cib;
    private String NumeroObra;
    private String BairroObra;
    private String CepObra;
    private String CidadeObra;
    private String ComplementoObra;
    private String EnderecoObra;
    private String EstadoObra;

    public void setLocalConstrucao(String value) {
        this.LocalConstrucao = value;
    }

    public void setCodigoObra(String value) {
        this.CodigoObra = value;
    }

    public void setArt(String value) {
        this.Art = value;
    }

    public void setReformaCivil(String value) {
        this.ReformaCivil = value;
    }

    /**
     * The only setter here that takes Object: the value goes through TextoXml.texto, so a number
     * or other type can be passed and is stored as text.
     */
    public void setCib(Object value) {
        this.Cib = TextoXml.texto(value);
    }

    public void setNumeroObra(String value) {
        this.NumeroObra = value;
    }

    public void setBairroObra(String value) {
        this.BairroObra = value;
    }

    public void setCepObra(String value) {
        this.CepObra = value;
    }

    public void setCidadeObra(String value) {
        this.CidadeObra = value;
    }

    public void setComplementoObra(String value) {
        this.ComplementoObra = value;
    }

    public void setEnderecoObra(String value) {
        this.EnderecoObra = value;
    }

    public void setEstadoObra(String value) {
        this.EstadoObra = value;
    }
}
