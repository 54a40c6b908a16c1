package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.citta.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaNfse;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class RecepcionarLoteRpsSincronoRespostaCitta {

    @XStreamImplicit(itemFieldName = "ListaMensagemRetorno")
    private List<ListaMensagemRetornoCitta> ListaMensagemRetorno;
    private ListaMensagemRetornoLoteCitta ListaMensagemRetornoLote;
    private ListaNfse ListaNfse;

    public List<ListaMensagemRetornoCitta> getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }

    public ListaMensagemRetornoLoteCitta getListaMensagemRetornoLote() {
        return ListaMensagemRetornoLote;
    }

    public ListaNfse getListaNfse() {
        return ListaNfse;
    }
}
