/*
 * One published external resource entry. RecursoExternoManager reads arquivoLocal either as an
 * existing local file or as a URL, compares versao with the stored version, and maps tipo to a
 * TipoArquivoRecursoExterno.
 */
package br.telnerio.commons.tools.recursos;

/**
 * Arquivo de recurso externo publicado para o sistema (tabela IBPT, NCM, CEST ...): onde buscá-lo, a versão e o
 * tipo ({@code TipoArquivoRecursoExterno}).
 */
public class ArquivoRecursoExterno {

    private String arquivoLocal;
    private int versao;
    /**
     * Boxed Integer, so it may be null. The manager skips any entry whose id yields no
     * TipoArquivoRecursoExterno.
     */
    private Integer tipo;

    public String getArquivoLocal() {
        return arquivoLocal;
    }

    public void setArquivoLocal(String arquivoLocal) {
        this.arquivoLocal = arquivoLocal;
    }

    public int getVersao() {
        return versao;
    }

    public void setVersao(int versao) {
        this.versao = versao;
    }

    public Integer getTipo() {
        return tipo;
    }

    public void setTipo(Integer tipo) {
        this.tipo = tipo;
    }
}
