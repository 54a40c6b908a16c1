package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.citta.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ListaNfse2;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class RecepcionarLoteRpsSincronoRespostaCitta {

    @XStreamImplicit(itemFieldName = "ListaMensagemRetorno")
    private List<ListaMensagemRetornoCitta> ListaMensagemRetorno;
    private ListaMensagemRetornoLoteCitta ListaMensagemRetornoLote;
    private ListaNfse2 ListaNfse;

    public List<ListaMensagemRetornoCitta> getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }

    public ListaMensagemRetornoLoteCitta getListaMensagemRetornoLote() {
        return ListaMensagemRetornoLote;
    }

    public ListaNfse2 getListaNfse() {
        return ListaNfse;
    }
}
