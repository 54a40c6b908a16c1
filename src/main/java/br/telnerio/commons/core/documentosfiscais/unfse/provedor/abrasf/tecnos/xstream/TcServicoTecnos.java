/*
 * Service list of a declaration; XStreamImplicit writes each item directly as a tcDadosServico
 * element, with no wrapper element around the list.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class TcServicoTecnos {

    @XStreamImplicit(itemFieldName = "tcDadosServico")
    private List<TcDadosServicoTecnos> TcDadosServico;

    public void setTcDadosServico(List<TcDadosServicoTecnos> value) {
        this.TcDadosServico = value;
    }
}
