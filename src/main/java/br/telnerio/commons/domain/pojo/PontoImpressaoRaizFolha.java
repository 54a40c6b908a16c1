/*
 * Maps a print type code to a root code and a leaf code, with a description of the print point.
 * Every field is a Long or String wrapper, so each is null until its setter runs, and none is
 * checked.
 */
package br.telnerio.commons.domain.pojo;

public class PontoImpressaoRaizFolha extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long codigoTipoImpressao;
    private Long codigoFolha;
    private String descricaoPontoImpressao;
    private Long codigoRaiz;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getCodigoTipoImpressao() {
        return codigoTipoImpressao;
    }

    public void setCodigoTipoImpressao(Long valor) {
        codigoTipoImpressao = valor;
    }

    public Long getCodigoFolha() {
        return codigoFolha;
    }

    public void setCodigoFolha(Long valor) {
        codigoFolha = valor;
    }

    public void setDescricaoPontoImpressao(String valor) {
        descricaoPontoImpressao = valor;
    }

    public Long getCodigoRaiz() {
        return codigoRaiz;
    }

    public void setCodigoRaiz(Long valor) {
        codigoRaiz = valor;
    }
}
