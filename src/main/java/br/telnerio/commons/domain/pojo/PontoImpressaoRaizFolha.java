package br.telnerio.commons.domain.pojo;

public class PontoImpressaoRaizFolha extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long codigoTipoImpressao;
    private String codigoFolha;
    private String descricaoPontoImpressao;
    private String codigoRaiz;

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

    public String getCodigoFolha() {
        return codigoFolha;
    }

    public void setCodigoFolha(String valor) {
        codigoFolha = valor;
    }

    public void setDescricaoPontoImpressao(String valor) {
        descricaoPontoImpressao = valor;
    }

    public String getCodigoRaiz() {
        return codigoRaiz;
    }

    public void setCodigoRaiz(String valor) {
        codigoRaiz = valor;
    }
}
