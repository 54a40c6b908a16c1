package br.telnerio.commons.core.documentosfiscais.unfse.provedor.tinus.xstreamnacional;

public class ConsultarNfseRpsRespostaTinus {

    private CompNfseTinus CompNfse;
    private ListaMensagemRetornoTinus ListaMensagemRetorno;

    public CompNfseTinus getCompNfse() {
        return CompNfse;
    }

    public ListaMensagemRetornoTinus getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }
}
