/*
 * One entry of the updated-products reply, pairing codigoInterno with codigo. Both start null.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json;

public class ProdutoAtualizadoIMendes {

    private String codigoInterno;
    private String codigo;

    public String getCodigoInterno() {
        return codigoInterno;
    }

    public void setCodigoInterno(String codigoInterno) {
        this.codigoInterno = codigoInterno;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }
}
