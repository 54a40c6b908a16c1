/*
 * Links a product family (idFamilia) to one price guide (idPauta, nomePauta) with its quantity and
 * an inativo flag; these are the rows that FamiliaProduto holds in pautasPreco.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class FamiliaProdutoPautaPreco extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idPauta;
    private BigDecimal quantidade;
    private String nomePauta;
    private Long idFamilia;
    /**
     * Primitive boolean, so a row counts as active (false) unless setInativo(true) is called.
     */
    private boolean inativo;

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

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public String getNomePauta() {
        return nomePauta;
    }

    public void setNomePauta(String valor) {
        nomePauta = valor;
    }

    public void setIdFamilia(Long valor) {
        idFamilia = valor;
    }

    public void setInativo(boolean valor) {
        inativo = valor;
    }

    public Long getIdFamilia() {
        return idFamilia;
    }

    public boolean isInativo() {
        return inativo;
    }
}
