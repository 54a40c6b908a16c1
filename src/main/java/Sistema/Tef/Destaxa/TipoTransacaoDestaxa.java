/*
 * Lists the transactions the Destaxa integration can start. Each one is tied to the generic
 * payment form used elsewhere in the PDV, and carries the operation text the library receives and
 * a description shown to the operator. ESTORNO maps to OUTROS, which sets it apart from the
 * credit, debit and PIX payments.
 */
package Sistema.Tef.Destaxa;

import br.telnerio.commons.domain.pojo.enuns.TipoFormaPagamentoTef;

import unnamed.XorStringDecoderB;

// Transações do TEF Destaxa: a operação enviada à biblioteca ao iniciar a transação e a forma de pagamento
public enum TipoTransacaoDestaxa {

    CREDITO_VISTA(TipoFormaPagamentoTef.CREDITO),
    CREDITO_PARCELADO_ADM(TipoFormaPagamentoTef.CREDITO),
    CREDITO_PARCELADO_LOJA(TipoFormaPagamentoTef.CREDITO),
    DEBITO_VISTA(TipoFormaPagamentoTef.DEBITO),
    DEBITO_PRE_DATADO(TipoFormaPagamentoTef.DEBITO),
    DEBITO_PARCELADO(TipoFormaPagamentoTef.DEBITO),
    PIX(TipoFormaPagamentoTef.PIX),
    ESTORNO(TipoFormaPagamentoTef.OUTROS);

    private final TipoFormaPagamentoTef formaPagamento;
    private final String operacao;
    private final String descricao;

    /**
     * Only the payment form varies per constant; operacao and descricao are read through
     * XorStringDecoderB when the enum is first loaded.
     */
    TipoTransacaoDestaxa(TipoFormaPagamentoTef formaPagamento) {
        this.formaPagamento = formaPagamento;
        this.operacao = XorStringDecoderB.decode("");
        this.descricao = XorStringDecoderB.decode("");
    }

    public TipoFormaPagamentoTef getFormaPagamento() {
        return formaPagamento;
    }

    // operação informada à biblioteca no início da transação
    public String getOperacao() {
        return operacao;
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * String conversion yields the description instead of the constant name.
     */
    @Override
    public String toString() {
        return descricao;
    }
}
