/*
 * Describes one external resource by its TipoArquivoRecursoExterno, an Integer version, a link
 * string and two flags, teste and ativo. versao may be null. Both flags start false until set, and
 * every value is stored as given.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.importacao.TipoArquivoRecursoExterno;

public class RecursoExterno extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoArquivoRecursoExterno tipo;
    private Integer versao;
    private String link;
    private boolean teste;
    private boolean ativo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoArquivoRecursoExterno getTipo() {
        return tipo;
    }

    public void setTipo(TipoArquivoRecursoExterno valor) {
        tipo = valor;
    }

    public Integer getVersao() {
        return versao;
    }

    public void setVersao(Integer valor) {
        versao = valor;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String valor) {
        link = valor;
    }

    public boolean isTeste() {
        return teste;
    }

    public void setTeste(boolean valor) {
        teste = valor;
    }

    public void setAtivo(boolean valor) {
        ativo = valor;
    }
}
