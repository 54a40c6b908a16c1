package br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.Mensagem;

public class TcValidacaoLoteRps {

    private boolean Validado;
    private Mensagem DescricaoOcorrencia;

    public boolean isValidado() {
        return Validado;
    }

    public Mensagem getDescricaoOcorrencia() {
        return DescricaoOcorrencia;
    }
}
