package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

public class RetornoIPMNovo {

    private MensagemIPMNovo Mensagem;
    private NfseCancelamentoIPM Nfse;

    public MensagemIPMNovo getMensagem() {
        return Mensagem;
    }

    public NfseCancelamentoIPM getNfse() {
        return Nfse;
    }
}
