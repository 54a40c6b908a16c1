/*
 * Mutable occurrence type that pairs a description with an AcaoTipoOcorrencia action and a flag
 * for sending email; Ocorrencia refers to it only by idTipoOcorrencia.
 */
package br.telnerio.commons.domain.pojo.crm;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class TipoOcorrencia extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private AcaoTipoOcorrencia acao;
    private String descricao;
    /**
     * Primitive boolean, so a fresh instance reads false until setEnviarEmail(true) is called, and
     * it is never null.
     */
    private boolean enviarEmail;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public AcaoTipoOcorrencia getAcao() {
        return acao;
    }

    public String getDescricao() {
        return descricao;
    }

    public boolean isEnviarEmail() {
        return enviarEmail;
    }

    public void setAcao(AcaoTipoOcorrencia valor) {
        acao = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setEnviarEmail(boolean valor) {
        enviarEmail = valor;
    }
}
