/*
 * Static registry that maps each supported payment form to a Destaxa operation name and the
 * key/value pairs sent when the transaction starts. The static block fills the map once, when the
 * class loads. getPagamento returns null for any form not registered, and
 * DestaxaTef.existeFormaPagamento and DestaxaPagamento rely on that null to reject the form.
 */
package br.telnerio.tef.infraestrutura.destaxa;

import br.telnerio.tef.domain.enums.UniTefFormaPagamento;

import java.util.HashMap;
import java.util.Map;

class DestaxaFormaPagamento {

    private static final Map<UniTefFormaPagamento, DestaxaFormaPagamento> pgtos = new HashMap<>();

    private String operacao;
    /**
     * Each entry is a two-element pair, key then value, and DestaxaPagamento copies it into the
     * start parameters. PIX is added with no pairs, which gives an empty array rather than null.
     */
    private String[][] parametros;

    static {
        add(UniTefFormaPagamento.DEBITO_A_VISTA,
                "CRT", new String[]{"transacao_tipo_cartao", "Debito"},
                new String[]{"transacao_pagamento", "A vista"});

        add(UniTefFormaPagamento.DEBITO_PRE_DATADO,
                "CRT", new String[]{"transacao_tipo_cartao", "Debito"},
                new String[]{"transacao_pagamento", "Pre-datado"});

        add(UniTefFormaPagamento.DEBITO_PARCELADO,
                "CRT", new String[]{"transacao_tipo_cartao", "Debito"},
                new String[]{"transacao_pagamento", "Parcelado"});

        add(UniTefFormaPagamento.CREDITO_A_VISTA,
                "CRT", new String[]{"transacao_tipo_cartao", "Credito"},
                new String[]{"transacao_pagamento", "A vista"});

        // The two parcelled credit forms differ only in the transacao_financiado value.
        // DestaxaPagamento reads that key back from the result to choose the parcelamento type.
        add(UniTefFormaPagamento.CREDITO_PARCELADO_ADMINISTRADORA,
                "CRT", new String[]{"transacao_tipo_cartao", "Credito"},
                new String[]{"transacao_pagamento", "Parcelado"},
                new String[]{"transacao_financiado", "Administradora"});

        add(UniTefFormaPagamento.CREDITO_PARCELADO_ESTABELECIMENTO,
                "CRT", new String[]{"transacao_tipo_cartao", "Credito"},
                new String[]{"transacao_pagamento", "Parcelado"},
                new String[]{"transacao_financiado", "Estabelecimento"});

        add(UniTefFormaPagamento.PIX,
                "PIX");
    }

    public DestaxaFormaPagamento(final String operacao, final String[][] parametros) {
        this.operacao = operacao;
        this.parametros = parametros;
    }

    public String getOperacao() {
        return operacao;
    }

    public String[][] getParametros() {
        return parametros;
    }

    private static void add(final UniTefFormaPagamento pgto, final String operacao,
                            final String[]... parametros) {
        pgtos.put(pgto, new DestaxaFormaPagamento(operacao, parametros));
    }

    public static DestaxaFormaPagamento getPagamento(final UniTefFormaPagamento utfp) {
        return pgtos.get(utfp);
    }
}
