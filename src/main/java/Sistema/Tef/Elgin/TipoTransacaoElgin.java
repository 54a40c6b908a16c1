/*
 * Maps each Elgin transaction to the generic payment form and a description. ESTORNO, REIMPRESSAO
 * and EXTRATO_DIARIO all carry OUTROS, which sets the administrative functions apart from the
 * credit, debit and PIX payments.
 */
package Sistema.Tef.Elgin;

import br.telnerio.commons.domain.pojo.enuns.TipoFormaPagamentoTef;

import unnamed.XorStringDecoderB;

// Transações do TEF Elgin: pagamentos (com a forma de pagamento enviada à biblioteca) e funções administrativas
public enum TipoTransacaoElgin {

    CREDITO_VISTA(TipoFormaPagamentoTef.CREDITO),
    CREDITO_PARCELADO_ADM(TipoFormaPagamentoTef.CREDITO),
    CREDITO_PARCELADO_LOJA(TipoFormaPagamentoTef.CREDITO),
    DEBITO_VISTA(TipoFormaPagamentoTef.DEBITO),
    DEBITO_PRE_DATADO(TipoFormaPagamentoTef.DEBITO),
    PIX(TipoFormaPagamentoTef.PIX),
    ESTORNO(TipoFormaPagamentoTef.OUTROS),
    REIMPRESSAO(TipoFormaPagamentoTef.OUTROS),
    EXTRATO_DIARIO(TipoFormaPagamentoTef.OUTROS);

    private final TipoFormaPagamentoTef formaPagamento;
    private final String descricao;

    /**
     * The description is read through XorStringDecoderB when the enum is first loaded.
     */
    TipoTransacaoElgin(TipoFormaPagamentoTef formaPagamento) {
        this.formaPagamento = formaPagamento;
        this.descricao = XorStringDecoderB.decode("");
    }

    public TipoFormaPagamentoTef getFormaPagamento() {
        return formaPagamento;
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * String conversion shows the description, not the constant name.
     */
    @Override
    public String toString() {
        return descricao;
    }
}
