package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class GrupoProdutoClassificacaoTributaria extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idGrupoProduto;
    private String objClassificacaoRegular;
    private String objClassificacao;
    private Long idClassificacaoTributacaoReg;
    private Long idClassificacaoTributaria;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdGrupoProduto() {
        return idGrupoProduto;
    }

    public String getObjClassificacaoRegular() {
        return objClassificacaoRegular;
    }

    public String getObjClassificacao() {
        return objClassificacao;
    }

    public Long getIdClassificacaoTributacaoReg() {
        return idClassificacaoTributacaoReg;
    }

    public Long getIdClassificacaoTributaria() {
        return idClassificacaoTributaria;
    }
}
