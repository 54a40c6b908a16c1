package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.citta.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcCompNfse2;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class ConsultarNfseRpsRespostaCitta {

    private TcCompNfse2 CompNfse;
    @XStreamImplicit(itemFieldName = "ListaMensagemRetorno")
    private List<ListaMensagemRetornoCitta> ListaMensagemRetorno;

    public TcCompNfse2 getCompNfse() {
        return CompNfse;
    }

    public List<ListaMensagemRetornoCitta> getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }
}
