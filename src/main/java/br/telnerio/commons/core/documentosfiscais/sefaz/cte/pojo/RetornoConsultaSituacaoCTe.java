/*
 * Reads the answer to a CT-e situation query: status code and reason, the authorization protocol,
 * and each processed event. The procEventoCTe elements sit directly under the root with no
 * wrapper.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.cce.ProcessamentoEventoCTe;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("retConsSitCTe")
public class RetornoConsultaSituacaoCTe {

    @XStreamAlias("cStat")
    private String codigoStatus;
    @XStreamAlias("xMotivo")
    private String motivo;
    @XStreamAlias("protCTe")
    private ProtocoloCTe protocoloCTe;
    /**
     * The list may stay null rather than empty when no event came back, so check it before
     * iterating.
     */
    @XStreamImplicit(itemFieldName = "procEventoCTe")
    private List<ProcessamentoEventoCTe> listaEventoCTe;

    public String getCodigoStatus() {
        return codigoStatus;
    }

    public ProtocoloCTe getProtocoloCTe() {
        return protocoloCTe;
    }

    public List<ProcessamentoEventoCTe> getListaEventoCTe() {
        return listaEventoCTe;
    }

    public String getMotivo() {
        return motivo;
    }
}
