/*
 * Static registry that maps each supported payment type to the Sitef function code and the
 * additional-parameter string used to start it. The table is filled once at class load.
 * getPagamento looks a type up and returns null for any type not registered.
 */
package br.telnerio.tef.infraestrutura.sitef;

import br.telnerio.tef.domain.enums.UniTefFormaPagamento;

import java.util.HashMap;
import java.util.Map;

class SitefFormaPagamento {
    private static final Map<UniTefFormaPagamento, SitefFormaPagamento> pgtos = new HashMap<>();
    private final Integer funcao;
    private final String parametrosAdicionais;

    static {
        //DEBITO
        add(UniTefFormaPagamento.DEBITO_A_VISTA, 2, "{TransacoesHabilitadas=16}");
        // Debit types share function 2 and differ only in the enabled-transactions parameter;
        // voucher sends no extra parameters.
        add(UniTefFormaPagamento.DEBITO_PRE_DATADO, 2, "{TransacoesHabilitadas=17}");
        add(UniTefFormaPagamento.DEBITO_PARCELADO, 2, "{TransacoesHabilitadas=18}");
        add(UniTefFormaPagamento.VOUCHER, 2, "");
        //CREDITO
        add(UniTefFormaPagamento.CREDITO_A_VISTA, 3, "{TransacoesHabilitadas=26}");
        add(UniTefFormaPagamento.CREDITO_PARCELADO_ESTABELECIMENTO, 3, "{TransacoesHabilitadas=27}");
        add(UniTefFormaPagamento.CREDITO_PARCELADO_ADMINISTRADORA, 3, "{TransacoesHabilitadas=28}");
        //PIX
        add(UniTefFormaPagamento.PIX, 122, "{CarteirasDigitaisHabilitadas=0024}");
        //Carteira Digital
        add(UniTefFormaPagamento.CARTEIRA_DIGITAL, 122, "{RestricoesCarteirasDigitais=0024}");
    }

    public SitefFormaPagamento(Integer funcao, String parametrosAdicionais) {
        this.funcao = funcao;
        this.parametrosAdicionais = parametrosAdicionais;
    }

    public Integer getFuncao() {
        return funcao;
    }

    public String getParametrosAdicionais() {
        return parametrosAdicionais;
    }

    /**
     * Replaces any entry already present for the same type.
     */
    public static void add(UniTefFormaPagamento tipo, int funcao, String parametrosAdicionais) {
        pgtos.put(tipo, new SitefFormaPagamento(funcao, parametrosAdicionais));
    }

    public static SitefFormaPagamento getPagamento(UniTefFormaPagamento tipo) {
        return pgtos.get(tipo);
    }


}
