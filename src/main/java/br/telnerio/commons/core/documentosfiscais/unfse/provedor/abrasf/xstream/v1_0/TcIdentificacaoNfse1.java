/*
 * Identifies one NFS-e by number, issuer CNPJ, municipal registration and municipality. Numero is
 * the only field with a getter and is stored as a plain string. The other three have setters only
 * and go through TextoXml.texto, so they accept any object.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class TcIdentificacaoNfse1 {

    private String Numero;
    private String Cnpj;
    private String InscricaoMunicipal;
    private String CodigoMunicipio;

    public void setCodigoMunicipio(Object value) {
        this.CodigoMunicipio = TextoXml.texto(value);
    }

    public void setCnpj(Object value) {
        this.Cnpj = TextoXml.texto(value);
    }

    public void setInscricaoMunicipal(Object value) {
        this.InscricaoMunicipal = TextoXml.texto(value);
    }

    public String getNumero() {
        return Numero;
    }

    public void setNumero(String value) {
        this.Numero = value;
    }
}
