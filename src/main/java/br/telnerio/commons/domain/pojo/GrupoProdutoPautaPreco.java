/*
 * Stores one price pauta's commissions for a product group: the pauta id and name, four commission
 * rates (plain, AVista, APrazo, Quitacao), the owning idGrupoProduto, an idFilial and an inactive
 * flag. All are plain properties with no checks or links between them.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class GrupoProdutoPautaPreco extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idPauta;
    /**
     * The four commission fields start null, unlike the per-pauta commission fields of
     * HierarquiaGrupoProduto, which start at zero; callers adding them must handle null.
     */
    private BigDecimal comissao;
    private BigDecimal comissaoAVista;
    private BigDecimal comissaoAPrazo;
    private BigDecimal comissaoQuitacao;
    /**
     * A name kept beside idPauta; setIdPauta does not refresh it, so the two can disagree.
     */
    private String nomePauta;
    private Long idGrupoProduto;
    /**
     * false by default, so a new entry counts as active until setInativo(true) is called.
     */
    private boolean inativo;
    private Long idFilial;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdPauta() {
        return idPauta;
    }

    public void setIdPauta(Long valor) {
        idPauta = valor;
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

    public String getNomePauta() {
        return nomePauta;
    }

    public void setNomePauta(String valor) {
        nomePauta = valor;
    }

    public void setIdGrupoProduto(Long valor) {
        idGrupoProduto = valor;
    }

    public void setInativo(boolean valor) {
        inativo = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public Long getIdGrupoProduto() {
        return idGrupoProduto;
    }

    public boolean isInativo() {
        return inativo;
    }

    public Long getIdFilial() {
        return idFilial;
    }
}
