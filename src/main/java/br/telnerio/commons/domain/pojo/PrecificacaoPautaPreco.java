/*
 * Holds one preco paired with an idPauta and an idPrecificacao, plus the id required by the
 * AbstractPojo getId/setId contract. Every field is a plain mutable reference that starts null and
 * is read back exactly as it was set, with no defaulting or checks.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class PrecificacaoPautaPreco extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idPauta;
    private BigDecimal preco;
    private Long idPrecificacao;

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

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal valor) {
        preco = valor;
    }

    public void setIdPrecificacao(Long valor) {
        idPrecificacao = valor;
    }

    public Long getIdPrecificacao() {
        return idPrecificacao;
    }
}
