/*
 * Holds the service items that XStream writes as repeated SERVICO elements directly under this
 * element, each a ServicoIssOnline.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.issonline.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class ServicosIssOnline {

    @XStreamImplicit(itemFieldName = "SERVICO")
    private List<ServicoIssOnline> Servicos;

    public void setServicos(List<ServicoIssOnline> value) {
        this.Servicos = value;
    }
}
