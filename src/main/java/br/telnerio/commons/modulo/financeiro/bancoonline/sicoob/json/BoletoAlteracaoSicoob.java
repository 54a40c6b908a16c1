/*
 * Request type that groups changes to a boleto. Beside numeroCliente and codigoModalidade, it
 * holds four optional parts: AlteracaoJurosSicoob, AlteracaoMultaSicoob,
 * ProrrogacaoLimitePagamentoSicoob and ProrrogacaoVencimentoSicoob. Each part is a separate
 * reference that stays null unless set, so a caller fills only the parts it wants to send.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestRequest;

public class BoletoAlteracaoSicoob extends UniRestRequest {

    private String numeroCliente;
    private String codigoModalidade;
    /**
     * jurosMora and multa reuse the holder types whose constructors take type, date and value
     * together.
     */
    private AlteracaoJurosSicoob jurosMora;
    private AlteracaoMultaSicoob multa;
    /**
     * The two prorrogacao parts sit side by side; nothing here stops both from being set in one
     * request.
     */
    private ProrrogacaoLimitePagamentoSicoob prorrogacaoLimitePagamento;
    private ProrrogacaoVencimentoSicoob prorrogacaoVencimento;

    public String getNumeroCliente() {
        return numeroCliente;
    }

    public void setNumeroCliente(String numeroCliente) {
        this.numeroCliente = numeroCliente;
    }

    public String getCodigoModalidade() {
        return codigoModalidade;
    }

    public void setCodigoModalidade(String codigoModalidade) {
        this.codigoModalidade = codigoModalidade;
    }

    public AlteracaoJurosSicoob getJurosMora() {
        return jurosMora;
    }

    public void setJurosMora(AlteracaoJurosSicoob jurosMora) {
        this.jurosMora = jurosMora;
    }

    public AlteracaoMultaSicoob getMulta() {
        return multa;
    }

    public void setMulta(AlteracaoMultaSicoob multa) {
        this.multa = multa;
    }

    public ProrrogacaoLimitePagamentoSicoob getProrrogacaoLimitePagamento() {
        return prorrogacaoLimitePagamento;
    }

    public void setProrrogacaoLimitePagamento(ProrrogacaoLimitePagamentoSicoob prorrogacaoLimitePagamento) {
        this.prorrogacaoLimitePagamento = prorrogacaoLimitePagamento;
    }

    public ProrrogacaoVencimentoSicoob getProrrogacaoVencimento() {
        return prorrogacaoVencimento;
    }

    public void setProrrogacaoVencimento(ProrrogacaoVencimentoSicoob prorrogacaoVencimento) {
        this.prorrogacaoVencimento = prorrogacaoVencimento;
    }
}
