/*
 * Describes each Auttar transaction by the code the library receives, a short and an expanded
 * description, the type written to the control file, and a payment form. A non-null payment form
 * marks a payment. The PIX query and refund, the reversal and the reprint constants carry null.
 * AuttarUtil.getOperacaoAuttar finds a constant by its code to name the operation.
 */
package Sistema.Tef.auttar;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.TipoFormaPagamentoTef;

import unnamed.XorStringDecoderB;

// Transações do TEF Auttar (CTFClient): o código da transação enviado à biblioteca, a forma de pagamento e o tipo
// gravado no arquivo de controle
public enum TipoTransacaoAuttar implements AbstractEnum<String> {

    CREDITO(TipoFormaPagamentoTef.CREDITO),
    CREDITO_PARCELADO_ADM(TipoFormaPagamentoTef.CREDITO),
    CREDITO_PARCELADO_LOJA(TipoFormaPagamentoTef.CREDITO),
    DEBITO(TipoFormaPagamentoTef.DEBITO),
    DEBITO_PRE_DATADO(TipoFormaPagamentoTef.DEBITO),
    DEBITO_PARCELADO(TipoFormaPagamentoTef.DEBITO),
    DEBITO_PARCELADO_PRIMEIRA_A_VISTA(TipoFormaPagamentoTef.DEBITO),
    VOUCHER(TipoFormaPagamentoTef.VOUCHER),
    PIX(TipoFormaPagamentoTef.PIX),
    CARTEIRA_DIGITAL(TipoFormaPagamentoTef.CARTEIRA_DIGITAL),
    /**
     * From here on the form is null, which makes these constants non-payments for
     * isTransacaoPagamento.
     */
    CONSULTA_PIX(null),
    DEVOLUCAO_PIX(null),
    ESTORNO(null),
    REIMPRESSAO_ULTIMO(null),
    REIMPRESSAO_ESPECIFICO(null);

    private final String id;
    private final String descricao;
    private final String descricaoExpandida;
    private final String tipoArquivoControle;
    private final TipoFormaPagamentoTef tipoFormaPagamentoTef;

    TipoTransacaoAuttar(TipoFormaPagamentoTef tipoFormaPagamentoTef) {
        this.id = XorStringDecoderB.decode("");
        this.descricao = XorStringDecoderB.decode("");
        this.descricaoExpandida = XorStringDecoderB.decode("");
        this.tipoArquivoControle = XorStringDecoderB.decode("");
        this.tipoFormaPagamentoTef = tipoFormaPagamentoTef;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    public String getDescricaoExpandida() {
        return descricaoExpandida;
    }

    public String getTipoArquivoControle() {
        return tipoArquivoControle;
    }

    // forma de pagamento da transação; nula nas funções administrativas
    public TipoFormaPagamentoTef getTipoFormaPagamentoTef() {
        return tipoFormaPagamentoTef;
    }

    /**
     * Example: PIX gives true, ESTORNO gives false.
     */
    public boolean isTransacaoPagamento() {
        return tipoFormaPagamentoTef != null;
    }

    // transações que ficam no arquivo de controle até a confirmação: pagamentos, estornos e devoluções
    public boolean geraArquivoControle() {
        return isTransacaoPagamento() || in(ESTORNO, DEVOLUCAO_PIX);
    }

    /**
     * True when this constant is among the arguments; no arguments give false.
     */
    public boolean in(TipoTransacaoAuttar... valores) {
        for (TipoTransacaoAuttar valor : valores) {
            if (this == valor) {
                return true;
            }
        }
        return false;
    }

    /**
     * String conversion shows the short description, not the constant name.
     */
    @Override
    public String toString() {
        return descricao;
    }
}
