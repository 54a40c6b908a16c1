/*
 * Lists how the signing certificate is held, each kind with its numeric code.
 */
package br.telnerio.commons.core.documentosfiscais.common.enums;

/**
 * How the certificate that signs and transmits the fiscal documents is held; the codes are those of
 * TipoCertificadoNfe.
 */
public enum TipoCertificado {

    /**
     * Declaration order differs from the codes (MSCAPI 3, A3 1, A1 2), so ordinal() is not the
     * code; persist getCodigo instead.
     */
    MSCAPI(3), A3(1), A1(2);

    private final Integer codigo;

    TipoCertificado(Integer codigo) {
        this.codigo = codigo;
    }

    public Integer getCodigo() {
        return codigo;
    }

    public boolean in(TipoCertificado... tipos) {
        // With no arguments the loop never runs and the answer is false.
        for (TipoCertificado tipo : tipos) {
            if (this == tipo) {
                return true;
            }
        }
        return false;
    }

    public static TipoCertificado getPorCodigo(Integer codigo) {
        if (codigo == null)
            return null;
        // A null or unknown code, for example 4, returns null.
        for (TipoCertificado tipo : values())
            if (tipo.codigo.equals(codigo))
                return tipo;
        return null;
    }
}
