package br.telnerio.commons.core.documentosfiscais.gnre.enums;

/**
 * Revenue codes of the GNRE for the ICMS of the final consumer in another state and its poverty fund.
 */
public enum TipoReceita {

    ICMS_CONSUMIDOR_FINAL_OUTRAUF_OPERACAO(100102),
    ICMS_CONSUMIDOR_FINAL_OUTRAUF_APURACAO(100110),
    ICMS_FCP_OPERACAO(100129),
    ICMS_FCP_APURACAO(100137);

    private final int codigo;

    TipoReceita(int codigo) {
        this.codigo = codigo;
    }

    public Integer getCodigo() {
        return codigo;
    }

    public String getId() {
        return String.valueOf(codigo);
    }

    public static TipoReceita getPorId(String id) {
        for (TipoReceita tipo : values())
            if (tipo.getId().equals(id))
                return tipo;
        return null;
    }
}
