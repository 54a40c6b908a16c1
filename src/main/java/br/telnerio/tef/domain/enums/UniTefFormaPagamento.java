/*
 * Enumerates detailed payment modes, each linking an id and label to a broad TefFormaPagamento
 * kind and a TefParcelamento installment mode. The predicates derive from those links: isAvista,
 * isParcelado and isParcAdm read the installment mode, isCredito and isDebito read the broad kind,
 * and isPixOrCarteiraDigital compares the constant itself. IEnumTef.findById maps a numeric id
 * back to a constant, as TefTransacaoPendente.decodeFile does when it reads a file name.
 */
package br.telnerio.tef.domain.enums;

public enum UniTefFormaPagamento implements IEnumTef {

    /**
     * Ids 01 to 07 are octal literals equal to their decimal values; from 8 on the zero is
     * dropped, since 08 and 09 are not valid octal and would not compile.
     */
    DEBITO_A_VISTA(01,
            "Débito à vista",
            TefFormaPagamento.DEBITO,
            TefParcelamento.AVISTA),
    DEBITO_PRE_DATADO(02,
            "Débito pré-datado",
            TefFormaPagamento.DEBITO,
            TefParcelamento.PRE_DATADO),
    DEBITO_PARCELADO(03,
            "Débito parcelado",
            TefFormaPagamento.DEBITO,
            TefParcelamento.ESTABELECIMENTO),
    /**
     * Shares DEBITO and ESTABELECIMENTO with DEBITO_PARCELADO, so no predicate tells the two
     * apart; only the constant itself marks the first installment as paid up front.
     */
    DEBITO_PARCELADO_PRIMEIRA_A_VISTA(04,
            "Débito parcelado primeira parcela à vista",
            TefFormaPagamento.DEBITO,
            TefParcelamento.ESTABELECIMENTO),
    CREDITO_A_VISTA(05,
            "Crédito à vista",
            TefFormaPagamento.CREDITO,
            TefParcelamento.AVISTA),
    CREDITO_PARCELADO_ESTABELECIMENTO(06,
            "Crédito parcelado pelo estabelecimento",
            TefFormaPagamento.CREDITO,
            TefParcelamento.ESTABELECIMENTO),
    CREDITO_PARCELADO_ADMINISTRADORA(07,
            "Crédito parcelado pela administradora",
            TefFormaPagamento.CREDITO,
            TefParcelamento.ADMINISTRADORA),
    /**
     * VOUCHER, ALIMENTACAO and REFEICAO all map to TefFormaPagamento.VOUCHER with AVISTA, so
     * isCredito and isDebito are false for each of them.
     */
    VOUCHER(8,
            "Voucher",
            TefFormaPagamento.VOUCHER,
            TefParcelamento.AVISTA),
    ALIMENTACAO(9,
            "Alimentação",
            TefFormaPagamento.VOUCHER,
            TefParcelamento.AVISTA),
    REFEICAO(10,
            "Refeição",
            TefFormaPagamento.VOUCHER,
            TefParcelamento.AVISTA),
    PIX(11,
            "PIX",
            TefFormaPagamento.PIX,
            TefParcelamento.AVISTA),
    CARTEIRA_DIGITAL(12,
            "Carteira digital",
            TefFormaPagamento.CARTEIRA_DIGITAL,
            TefParcelamento.AVISTA),
    ;

    private final Integer id;
    private final String descricao;
    private final TefFormaPagamento tefFormaPagamento;
    final private TefParcelamento parcelamento;

    UniTefFormaPagamento(Integer id,
                         String descricao,
                         TefFormaPagamento tefFormaPagamento,
                         TefParcelamento parcelamento) {
        this.id = id;
        this.descricao = descricao;
        this.tefFormaPagamento = tefFormaPagamento;
        this.parcelamento = parcelamento;
    }

    public Integer getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }

    public TefFormaPagamento getTefFormaPagamento() {
        return tefFormaPagamento;
    }

    public TefParcelamento getParcelamento() {
        return parcelamento;
    }

    public boolean isAvista() {
        return parcelamento == TefParcelamento.AVISTA;
    }

    /**
     * True for either installment mode; PRE_DATADO is neither, so DEBITO_PRE_DATADO is false here
     * and in isAvista.
     */
    public boolean isParcelado() {
        return parcelamento == TefParcelamento.ADMINISTRADORA
                || parcelamento == TefParcelamento.ESTABELECIMENTO;
    }

    public boolean isParcAdm() {
        return parcelamento == TefParcelamento.ADMINISTRADORA;
    }

    /**
     * Compares constants rather than the broad kind; each of the two is the only constant mapped
     * to its TefFormaPagamento value, so both tests agree.
     */
    public boolean isPixOrCarteiraDigital() {
        return this == PIX || this == CARTEIRA_DIGITAL;
    }

    public boolean isCredito() {
        return this.tefFormaPagamento == TefFormaPagamento.CREDITO;
    }

    public boolean isDebito() {
        return this.tefFormaPagamento == TefFormaPagamento.DEBITO;
    }

    @Override
    public String toString() {
        // Joins id and label with a dash, e.g. CREDITO_A_VISTA gives "5-Crédito à vista"; the id
        // is printed without the leading zero of its literal.
        return String.join("", Integer.toString(id), "-", descricao);
    }
}
