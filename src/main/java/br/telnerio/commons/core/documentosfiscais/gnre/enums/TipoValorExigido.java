package br.telnerio.commons.core.documentosfiscais.gnre.enums;

import unnamed.XorStringDecoderA;

/**
 * Which value of a GNRE a revenue demands; the guide's value element carries the code of the kind sent.
 */
public enum TipoValorExigido {

    AMBOS_OPCIONAL(0), NENHUM(0), VALOR_PRINCIPAL(11), VALOR_PRINCIPAL_OPCIONAL(11), VALOR_PRINCIPAL_OU_TOTAL(11), VALOR_TOTAL(21), VALOR_TOTAL_OPCIONAL(21);

    private final int codigoTipo;
    private final String descricao;

    TipoValorExigido(int codigoTipo) {
        this.codigoTipo = codigoTipo;
        this.descricao = XorStringDecoderA.decode("");
    }

    public String getDescricao() {
        return descricao;
    }

    public String getCodigoTipo() {
        return String.valueOf(codigoTipo);
    }

    public boolean in(TipoValorExigido... tipos) {
        for (TipoValorExigido tipo : tipos)
            if (this == tipo)
                return true;
        return false;
    }
}
