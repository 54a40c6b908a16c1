/*
 * Taker document block for Ginfes. Each setter stores TextoXml.texto of its value, and a field
 * never set is omitted, so setting only Cnpj writes just that element.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class TcCpfCnpjGinfes {

    private String Cnpj;
    private String Cpf;

    public void setCnpj(Object value) {
        this.Cnpj = TextoXml.texto(value);
    }

    public void setCpf(Object value) {
        this.Cpf = TextoXml.texto(value);
    }
}
