/*
 * Foreign address for writing. The country code is stored through TextoXml.texto, so any value
 * type can be passed, and the full address is kept as given.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class TcEnderecoExterior2 {

    private String CodigoPais;
    private String EnderecoCompletoExterior;

    public void setCodigoPais(Object value) {
        this.CodigoPais = TextoXml.texto(value);
    }

    public void setEnderecoCompletoExterior(String value) {
        this.EnderecoCompletoExterior = value;
    }
}
