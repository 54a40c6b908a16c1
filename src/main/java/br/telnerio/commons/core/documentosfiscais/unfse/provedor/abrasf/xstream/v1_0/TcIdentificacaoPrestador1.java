/*
 * Provider identification by CNPJ and municipal registration. Both setters accept any object and
 * store TextoXml.texto of it, and nothing is read back.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class TcIdentificacaoPrestador1 {

    private String Cnpj;
    private String InscricaoMunicipal;

    public void setCnpj(Object value) {
        this.Cnpj = TextoXml.texto(value);
    }

    public void setInscricaoMunicipal(Object value) {
        this.InscricaoMunicipal = TextoXml.texto(value);
    }
}
