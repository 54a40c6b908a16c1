package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

public class RetornoIPMNovo {

    private RetornoIPM.Mensagem Mensagem;
    private NfseCancelamentoIPM Nfse;

    public RetornoIPM.Mensagem getMensagem() {
        return Mensagem;
    }

    public NfseCancelamentoIPM getNfse() {
        return Nfse;
    }
}
