/*
 * Commission rule for one product family inside a TipoComissao. idFamilia selects the family, the
 * four rates apply to it, and idTipoComissao links back to the parent. codigoFamilia and
 * nomeFamilia are stored beside the id as plain text set through their setters.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class TipoComissaoFamilia extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Nullable, and nothing here checks that it matches codigoFamilia or nomeFamilia.
     */
    private Long idFamilia;
    /**
     * Nullable rates with no defaults, in the same four variants as the parent type.
     */
    private BigDecimal comissao;
    private BigDecimal comissaoAVista;
    private BigDecimal comissaoAPrazo;
    private BigDecimal comissaoQuitacao;
    private Long idTipoComissao;
    private String codigoFamilia;
    private String nomeFamilia;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdFamilia() {
        return idFamilia;
    }

    public void setIdFamilia(Long valor) {
        idFamilia = valor;
    }

    public BigDecimal getComissao() {
        return comissao;
    }

    public void setComissao(BigDecimal valor) {
        comissao = valor;
    }

    public BigDecimal getComissaoAVista() {
        return comissaoAVista;
    }

    public void setComissaoAVista(BigDecimal valor) {
        comissaoAVista = valor;
    }

    public BigDecimal getComissaoAPrazo() {
        return comissaoAPrazo;
    }

    public void setComissaoAPrazo(BigDecimal valor) {
        comissaoAPrazo = valor;
    }

    public BigDecimal getComissaoQuitacao() {
        return comissaoQuitacao;
    }

    public void setComissaoQuitacao(BigDecimal valor) {
        comissaoQuitacao = valor;
    }

    public void setIdTipoComissao(Long valor) {
        idTipoComissao = valor;
    }

    public void setCodigoFamilia(String valor) {
        codigoFamilia = valor;
    }

    public void setNomeFamilia(String valor) {
        nomeFamilia = valor;
    }
}
