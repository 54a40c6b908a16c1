/*
 * One entry of the returned-products reply: a numeric id, the internal and service codes, and the
 * reason text.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json;

public class ProdutoDevolvidoIMendes {

    /**
     * A boxed Long, so it may be null. Unboxing it to long without a check throws
     * NullPointerException.
     */
    private Long id;
    private String codInterno;
    private String codigo;
    private String motivodevolucao;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCodInterno() {
        return codInterno;
    }

    public void setCodInterno(String codInterno) {
        this.codInterno = codInterno;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getMotivodevolucao() {
        return motivodevolucao;
    }

    public void setMotivodevolucao(String motivodevolucao) {
        this.motivodevolucao = motivodevolucao;
    }
}
