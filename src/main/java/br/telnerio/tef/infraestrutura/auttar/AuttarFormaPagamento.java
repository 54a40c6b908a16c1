/*
 * Maps each supported payment form to the Auttar operation code and the extra data string sent
 * when a transaction starts. The static table is filled once, when the class loads. getPagamento
 * returns null for an unmapped form, which AuttarTef uses to report the form as unsupported and
 * AuttarPagamento uses to reject the payment.
 */
package br.telnerio.tef.infraestrutura.auttar;

import br.telnerio.tef.domain.enums.UniTefFormaPagamento;

import java.util.HashMap;
import java.util.Map;

/**
 * Determina o pagamento no Auttar de acordo com a forma de pagamento.
 *
 */
class AuttarFormaPagamento {

    private static final Map<UniTefFormaPagamento, AuttarFormaPagamento> pgtos = new HashMap<UniTefFormaPagamento, AuttarFormaPagamento>();

    static {
        add(UniTefFormaPagamento.DEBITO_A_VISTA, "101", "");
        add(UniTefFormaPagamento.DEBITO_PRE_DATADO, "103", "");
        add(UniTefFormaPagamento.DEBITO_PARCELADO, "104", "");
        add(UniTefFormaPagamento.DEBITO_PARCELADO_PRIMEIRA_A_VISTA, "105", "");
        add(UniTefFormaPagamento.VOUCHER, "106", "");
        add(UniTefFormaPagamento.CREDITO_A_VISTA, "112", "");
        add(UniTefFormaPagamento.CREDITO_PARCELADO_ESTABELECIMENTO, "113", "");
        add(UniTefFormaPagamento.CREDITO_PARCELADO_ADMINISTRADORA, "114", "");
        // Digital wallet and PIX carry a bracketed field=value string as extra data; every other
        // entry passes an empty string.
        add(UniTefFormaPagamento.CARTEIRA_DIGITAL, "420", "[7391=1]");
        add(UniTefFormaPagamento.PIX, "422", "[7391=1]");
    }

    private String operacao;
    private String dado;

    public AuttarFormaPagamento(String operacao, String dado) {
        this.operacao = operacao;
        this.dado = dado;
    }

    public String getOperacao() {
        return operacao;
    }

    public String getDado() {
        return dado;
    }

    /**
     * HashMap.put replaces any earlier entry, so adding the same form twice keeps only the last
     * mapping.
     */
    public static void add(UniTefFormaPagamento tipo, String funcao, String dado) {
        pgtos.put(tipo, new AuttarFormaPagamento(funcao, dado));
    }

    public static AuttarFormaPagamento getPagamento(UniTefFormaPagamento tipo) {
        return pgtos.get(tipo);
    }


}
