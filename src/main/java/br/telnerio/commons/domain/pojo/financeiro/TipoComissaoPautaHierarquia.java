/*
 * Commission rule for one hierarchy at the second level, under a TipoComissaoPauta rather than
 * directly under a TipoComissao. idHierarquia selects the hierarchy, the four rates apply to it,
 * and idTipoComissaoPauta links it to its pauta. codigoHierarquia and nomeHierarquia are kept as
 * plain text beside the id.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class TipoComissaoPautaHierarquia extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Nullable, and not checked against codigoHierarquia or nomeHierarquia.
     */
    private Long idHierarquia;
    /**
     * Nullable rates with no defaults, in the same four variants used at every level of the tree.
     */
    private BigDecimal comissao;
    private BigDecimal comissaoAVista;
    private BigDecimal comissaoAPrazo;
    private BigDecimal comissaoQuitacao;
    private Long idTipoComissaoPauta;
    private String codigoHierarquia;
    private String nomeHierarquia;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdHierarquia() {
        return idHierarquia;
    }

    public void setIdHierarquia(Long valor) {
        idHierarquia = valor;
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

    public void setIdTipoComissaoPauta(Long valor) {
        idTipoComissaoPauta = valor;
    }

    public void setCodigoHierarquia(String valor) {
        codigoHierarquia = valor;
    }

    public void setNomeHierarquia(String valor) {
        nomeHierarquia = valor;
    }
}
