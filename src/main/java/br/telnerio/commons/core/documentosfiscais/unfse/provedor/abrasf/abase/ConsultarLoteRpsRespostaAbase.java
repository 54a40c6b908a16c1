package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.abase;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;

public class ConsultarLoteRpsRespostaAbase {

    private ListaMensagemRetorno listaMensagemRetorno;
    private Object situacao;
    private String erro;

    public ListaMensagemRetorno getListaMensagemRetorno() {
        return listaMensagemRetorno;
    }

    public Object getSituacao() {
        return situacao;
    }

    public String getErro() {
        return erro;
    }
}
