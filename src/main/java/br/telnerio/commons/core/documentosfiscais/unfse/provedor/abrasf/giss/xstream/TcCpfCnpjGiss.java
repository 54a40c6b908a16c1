/*
 * Giss CPF or CNPJ block with tipos-prefixed children. Each setter stores TextoXml.texto of its
 * value and an unset one is omitted, so setting only Cpf writes one element.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class TcCpfCnpjGiss {

    @XStreamAlias("tipos:Cnpj")
    private String Cnpj;
    @XStreamAlias("tipos:Cpf")
    private String Cpf;

    public void setCnpj(Object value) {
        this.Cnpj = TextoXml.texto(value);
    }

    public void setCpf(Object value) {
        this.Cpf = TextoXml.texto(value);
    }
}
