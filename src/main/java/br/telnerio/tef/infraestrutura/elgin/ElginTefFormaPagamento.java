/*
 * Maps each payment form to how the native library is called for it, and answers null for forms
 * that are not mapped.
 */
package br.telnerio.tef.infraestrutura.elgin;

import br.telnerio.tef.domain.enums.UniTefFormaPagamento;

import java.util.EnumMap;
import java.util.Map;

/**
 * Como cada forma de pagamento é pedida à DLL do TEF Elgin: o código da operação de pagamento (1 crédito, 2 débito,
 * 3 voucher) e se é PIX, que usa a função própria da DLL.
 */
class ElginTefFormaPagamento {
    private static final int CREDITO = 1;
    private static final int DEBITO = 2;
    private static final int VOUCHER = 3;

    /**
     * An EnumMap filled once in the static block and only read afterwards.
     */
    private static final Map<UniTefFormaPagamento, ElginTefFormaPagamento> pgtos = new EnumMap<>(UniTefFormaPagamento.class);

    private final int codigoOperacao;
    private final boolean pix;

    static {
        pgtos.put(UniTefFormaPagamento.DEBITO_A_VISTA, new ElginTefFormaPagamento(DEBITO, false));
        pgtos.put(UniTefFormaPagamento.CREDITO_A_VISTA, new ElginTefFormaPagamento(CREDITO, false));
        // Both instalment credit forms use the plain credit code; the number of instalments goes
        // in the request JSON, not in the operation code.
        pgtos.put(UniTefFormaPagamento.CREDITO_PARCELADO_ESTABELECIMENTO, new ElginTefFormaPagamento(CREDITO, false));
        pgtos.put(UniTefFormaPagamento.CREDITO_PARCELADO_ADMINISTRADORA, new ElginTefFormaPagamento(CREDITO, false));
        pgtos.put(UniTefFormaPagamento.VOUCHER, new ElginTefFormaPagamento(VOUCHER, false));
        pgtos.put(UniTefFormaPagamento.ALIMENTACAO, new ElginTefFormaPagamento(VOUCHER, false));
        pgtos.put(UniTefFormaPagamento.REFEICAO, new ElginTefFormaPagamento(VOUCHER, false));
        // Code 0 is never sent for PIX, because isPix makes the caller use the PIX function, which
        // takes no operation code.
        pgtos.put(UniTefFormaPagamento.PIX, new ElginTefFormaPagamento(0, true));
    }

    private ElginTefFormaPagamento(final int codigoOperacao, final boolean pix) {
        this.codigoOperacao = codigoOperacao;
        this.pix = pix;
    }

    public int getCodigoOperacao() {
        return codigoOperacao;
    }

    public boolean isPix() {
        return pix;
    }

    /** Nulo para a forma de pagamento que o TEF Elgin não faz. */
    public static ElginTefFormaPagamento getPagamento(final UniTefFormaPagamento tipo) {
        return tipo == null ? null : pgtos.get(tipo);
    }
}
