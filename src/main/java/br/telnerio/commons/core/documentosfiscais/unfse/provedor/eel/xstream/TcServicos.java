/*
 * Wraps the TcServico list; @XStreamImplicit writes each entry as a sibling Servico element, with
 * no enclosing list element.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class TcServicos {

    @XStreamImplicit(itemFieldName = "Servico")
    private List<TcServico> Servico;

    public void setServico(List<TcServico> value) {
        this.Servico = value;
    }
}
