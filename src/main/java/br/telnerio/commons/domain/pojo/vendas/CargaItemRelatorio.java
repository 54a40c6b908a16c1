package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Embalagem;
import java.math.BigDecimal;

public class CargaItemRelatorio extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal embalagem;
    private Long idProduto;
    private Long idEmbalagem;
    private BigDecimal quantidade;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getEmbalagem() {
        return embalagem;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setIdEmbalagem(Long valor) {
        idEmbalagem = valor;
    }

    public void setEmbalagem(BigDecimal valor) {
        embalagem = valor;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }
}
