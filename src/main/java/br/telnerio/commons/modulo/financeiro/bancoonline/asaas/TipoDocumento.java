/*
 * Lists the document kinds with ids 0 to 6 and decoded descriptions, and maps free text back to a
 * constant through buscarPorTipoDocumentoCobranca.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.asaas;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum TipoDocumento implements AbstractEnum<Integer> {

    INVOICE(0),
    CONTRACT(1),
    MEDIA(2),
    DOCUMENT(3),
    SPREADSHEET(4),
    PROGRAM(5),
    OTHER(6);

    private final Integer id;
    private final String descricao;

    TipoDocumento(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    public boolean in(TipoDocumento... valores) {
        for (TipoDocumento valor : valores) {
            if (this == valor) {
                return true;
            }
        }
        return false;
    }

    /**
     * Trims the input and matches it case-insensitively against constant names, so " invoice "
     * gives INVOICE. Null or unknown text such as "pdf" falls back to OTHER, never to null, so
     * callers need no null check on the result.
     */
    public static TipoDocumento buscarPorTipoDocumentoCobranca(String tipoDocumento) {
        if (tipoDocumento != null) {
            for (TipoDocumento tipo : values()) {
                if (tipo.name().equalsIgnoreCase(tipoDocumento.trim())) {
                    return tipo;
                }
            }
        }
        return OTHER;
    }

    @Override
    public String toString() {
        return descricao;
    }
}
