package br.telnerio.commons.core.documentosfiscais.unfse.provedor.joinville.xtream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class CancelarNfseRespostaJoinville {

    private RetCancelamentoJoinville RetCancelamento;
    @XStreamImplicit(itemFieldName = "ListaMensagemRetorno")
    private List<ListaMensagemRetornoJoinville> ListaMensagemRetorno;

    public RetCancelamentoJoinville getRetCancelamento() {
        return RetCancelamento;
    }

    public List<ListaMensagemRetornoJoinville> getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }
}
