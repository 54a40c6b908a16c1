/*
 * Records one count entry for an AjusteEstoqueItem: the quantity counted, its origem, the date and
 * time, and the user. Each field is stored as given. Nothing here stops several entries sharing
 * one idAjusteEstoqueItem, nor sums their quantities.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.estoque.OrigemAjusteEstoqueContagemRealizada;
import java.time.LocalDateTime;
import java.math.BigDecimal;

public class AjusteEstoqueContagemRealizada extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idAjusteEstoqueItem;
    /**
     * No scale is fixed here. Compare quantities with compareTo rather than equals, since 1.0 and
     * 1.00 differ under equals.
     */
    private BigDecimal quantidade;
    private OrigemAjusteEstoqueContagemRealizada origem;
    /**
     * The time is a LocalDateTime without a zone, taken exactly as the caller set it.
     */
    private LocalDateTime dataHora;
    private Long idUsuario;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdAjusteEstoqueItem() {
        return idAjusteEstoqueItem;
    }

    public void setIdAjusteEstoqueItem(Long valor) {
        idAjusteEstoqueItem = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public OrigemAjusteEstoqueContagemRealizada getOrigem() {
        return origem;
    }

    public void setOrigem(OrigemAjusteEstoqueContagemRealizada valor) {
        origem = valor;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }
}
