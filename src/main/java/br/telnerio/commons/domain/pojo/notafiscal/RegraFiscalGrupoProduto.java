package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class RegraFiscalGrupoProduto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idGrupoProduto;
    private Long idRegraFiscal;
    private String nomeGrupo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdGrupoProduto(Long valor) {
        idGrupoProduto = valor;
    }

    public void setIdRegraFiscal(Long valor) {
        idRegraFiscal = valor;
    }

    public void setNomeGrupo(String valor) {
        nomeGrupo = valor;
    }
}
