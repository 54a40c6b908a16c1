/*
 * Tax assessment adjustment code with its type, description, state and alternative codes. Plain
 * mutable fields, all null until set.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class AjusteApuracaoImposto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoAjusteApuracao tipoAjusteApuracao;
    private String descricao;
    /**
     * State appears twice, as an id and as a UF text; each has its own setter and neither updates
     * the other, so callers must keep them consistent.
     */
    private Long idEstado;
    private String ufEstado;
    /**
     * Returned by getCodigo, which overrides an AbstractPojo method, so generic code reading the
     * code sees this value.
     */
    private String codigo;
    /**
     * Separate code fields, each set on its own; none is derived from codigo.
     */
    private String codigoAjusteIpi;
    private String codigoSped;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoAjusteApuracao getTipoAjusteApuracao() {
        return tipoAjusteApuracao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public Long getIdEstado() {
        return idEstado;
    }

    public void setIdEstado(Long valor) {
        idEstado = valor;
    }

    public String getUfEstado() {
        return ufEstado;
    }

    public void setUfEstado(String valor) {
        ufEstado = valor;
    }

    /**
     * Overrides the AbstractPojo accessor.
     */
    @Override
    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public void setTipoAjusteApuracao(TipoAjusteApuracao valor) {
        tipoAjusteApuracao = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getCodigoAjusteIpi() {
        return codigoAjusteIpi;
    }

    public void setCodigoAjusteIpi(String valor) {
        codigoAjusteIpi = valor;
    }

    public String getCodigoSped() {
        return codigoSped;
    }

    public void setCodigoSped(String valor) {
        codigoSped = valor;
    }
}
