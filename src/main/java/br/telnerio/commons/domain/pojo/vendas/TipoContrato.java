/*
 * Describes a contract type: a code and description, the fiscal operation it uses, and two CFOP
 * ids, one for operations inside the state and one for operations outside it. Accessors read and
 * write the fields with no checks, so any of them may be null. Choosing between the two CFOP ids
 * is left to callers.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class TipoContrato extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String descricao;
    private Long idOperacaoFiscal;
    private String codigo;
    private Long idCfopDentroEstado;
    private Long idCfopForaEstado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public Long getIdOperacaoFiscal() {
        return idOperacaoFiscal;
    }

    public String getCodigo() {
        return codigo;
    }

    public Long getIdCfopDentroEstado() {
        return idCfopDentroEstado;
    }

    public Long getIdCfopForaEstado() {
        return idCfopForaEstado;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public void setIdCfopDentroEstado(Long valor) {
        idCfopDentroEstado = valor;
    }

    public void setIdCfopForaEstado(Long valor) {
        idCfopForaEstado = valor;
    }

    public void setIdOperacaoFiscal(Long valor) {
        idOperacaoFiscal = valor;
    }
}
