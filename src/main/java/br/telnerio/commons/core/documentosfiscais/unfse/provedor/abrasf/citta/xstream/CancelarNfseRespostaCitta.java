package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.citta.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class CancelarNfseRespostaCitta {

    private String RetCancelamento;
    @XStreamImplicit(itemFieldName = "ListaMensagemRetorno")
    private List<ListaMensagemRetornoCitta> ListaMensagemRetorno;

    public String getRetCancelamento() {
        return RetCancelamento;
    }

    public List<ListaMensagemRetornoCitta> getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }
}
