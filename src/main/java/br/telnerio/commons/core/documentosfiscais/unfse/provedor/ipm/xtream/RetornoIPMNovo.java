package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.Mensagem;

public class RetornoIPMNovo {

    private Mensagem Mensagem;
    private NfseCancelamentoIPM Nfse;

    public Mensagem getMensagem() {
        return Mensagem;
    }

    public NfseCancelamentoIPM getNfse() {
        return Nfse;
    }
}
