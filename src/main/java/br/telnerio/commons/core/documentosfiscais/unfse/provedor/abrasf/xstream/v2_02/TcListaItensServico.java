/*
 * Wraps the service items so that XStream writes each one as an ItensServico element directly
 * inside this element, with no extra list element.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class TcListaItensServico {

    @XStreamImplicit(itemFieldName = "ItensServico")
    private List<TcItemServico2> ItensServico;

    public void setItensServico(List<TcItemServico2> value) {
        this.ItensServico = value;
    }
}
