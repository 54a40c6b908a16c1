/*
 * Labor-function line of a technical-sheet operation. It points to its parent operation through
 * idFichaTecnicaOperacao and to the function through idProducaoFuncao, carries a standard time,
 * and keeps the function's code and description alongside.
 */
package br.telnerio.commons.domain.pojo.producao.ordemproducao;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class FichaTecnicaFuncao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFichaTecnicaOperacao;
    private Long idProducaoFuncao;
    /**
     * BigDecimal with no scale or sign enforced here; whatever the caller sets is returned
     * unchanged.
     */
    private BigDecimal tempoPadrao;
    /**
     * Copies of the function's code and description, held next to idProducaoFuncao; nothing in
     * this class keeps them in step with that id.
     */
    private String codigoFuncao;
    private String descricaoFuncao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdProducaoFuncao() {
        return idProducaoFuncao;
    }

    public void setIdProducaoFuncao(Long valor) {
        idProducaoFuncao = valor;
    }

    public BigDecimal getTempoPadrao() {
        return tempoPadrao;
    }

    public void setTempoPadrao(BigDecimal valor) {
        tempoPadrao = valor;
    }

    public void setCodigoFuncao(String valor) {
        codigoFuncao = valor;
    }

    public void setDescricaoFuncao(String valor) {
        descricaoFuncao = valor;
    }

    public String getCodigoFuncao() {
        return codigoFuncao;
    }

    public String getDescricaoFuncao() {
        return descricaoFuncao;
    }

    public Long getIdFichaTecnicaOperacao() {
        return idFichaTecnicaOperacao;
    }

    public void setIdFichaTecnicaOperacao(Long valor) {
        idFichaTecnicaOperacao = valor;
    }
}
