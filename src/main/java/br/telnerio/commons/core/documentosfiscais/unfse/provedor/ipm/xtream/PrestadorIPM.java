/*
 * Provider block shared by the issue and cancellation roots. The tax id and the city are both
 * converted to text with TextoXml.texto and written as cpfcnpj and cidade.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class PrestadorIPM {

    @XStreamAlias("cpfcnpj")
    private String Cpfcnpj;
    @XStreamAlias("cidade")
    private String Cidade;

    public void setCidade(Object value) {
        this.Cidade = TextoXml.texto(value);
    }

    public void setCpfcnpj(Object value) {
        this.Cpfcnpj = TextoXml.texto(value);
    }
}
