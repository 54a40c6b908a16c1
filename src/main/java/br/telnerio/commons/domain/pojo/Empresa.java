/*
 * Holds a company's id, razaoSocial, SPED accounting type, numeroOrdemLivro and codigo through
 * plain accessors. Its only behavior is toString, which returns the razaoSocial.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoContabilizacaoSped;

public class Empresa extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String razaoSocial;
    private TipoContabilizacaoSped tipoContabilizacaoSped;
    private String numeroOrdemLivro;
    /**
     * codigo is a Long kept apart from id, and the class does not tie the two together.
     */
    private Long codigo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public TipoContabilizacaoSped getTipoContabilizacaoSped() {
        return tipoContabilizacaoSped;
    }

    public String getNumeroOrdemLivro() {
        return numeroOrdemLivro;
    }

    public void setNumeroOrdemLivro(String valor) {
        numeroOrdemLivro = valor;
    }

    public Long getCodigo() {
        return codigo;
    }

    public void setRazaoSocial(String valor) {
        razaoSocial = valor;
    }

    public void setCodigo(Long valor) {
        codigo = valor;
    }

    public void setTipoContabilizacaoSped(TipoContabilizacaoSped valor) {
        tipoContabilizacaoSped = valor;
    }

    /** A razao social: a analise de compra detalhada mostra a empresa no titulo da janela. */
    @Override
    public String toString() {
        // Returns null while razaoSocial is unset, and string concatenation then shows the text
        // "null" in its place.
        return razaoSocial;
    }
}
