package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.citta.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class RecepcionarLoteRpsSincronoRespostaCitta {

    @XStreamImplicit(itemFieldName = "ListaMensagemRetorno")
    private List<ListaMensagemRetornoCitta> ListaMensagemRetorno;
    private ListaMensagemRetornoLoteCitta ListaMensagemRetornoLote;
    private ListaNfseCitta ListaNfse;

    public List<ListaMensagemRetornoCitta> getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }

    public ListaMensagemRetornoLoteCitta getListaMensagemRetornoLote() {
        return ListaMensagemRetornoLote;
    }

    public ListaNfseCitta getListaNfse() {
        return ListaNfse;
    }
}
