package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ProcessoReferenciado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String indicadorProcesso;
    private String numeroProcesso;
    private Long idAcaoJudicial;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getIndicadorProcesso() {
        return indicadorProcesso;
    }

    public String getNumeroProcesso() {
        return numeroProcesso;
    }

    public Long getIdAcaoJudicial() {
        return idAcaoJudicial;
    }
}
