package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.goiania.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;

public class ConsultarNfseRpsRespostaGoiania {

    private TcCompNfseGoiania CompNfse;
    private ListaMensagemRetorno ListaMensagemRetorno;

    public TcCompNfseGoiania getCompNfse() {
        return CompNfse;
    }

    public ListaMensagemRetorno getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }
}
