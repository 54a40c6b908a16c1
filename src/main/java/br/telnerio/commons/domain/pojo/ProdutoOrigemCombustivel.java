package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoOrigemProduto;
import java.math.BigDecimal;

public class ProdutoOrigemCombustivel extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProduto;
    private Long idEstado;
    private BigDecimal percentual;
    private String indicadorImportacao;
    private String uf;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public Long getIdEstado() {
        return idEstado;
    }

    public void setIdEstado(Long valor) {
        idEstado = valor;
    }

    public BigDecimal getPercentual() {
        return percentual;
    }

    public void setPercentual(BigDecimal valor) {
        percentual = valor;
    }

    /** Codigo do indicador de importacao (id de TipoOrigemProduto), como vai na tag do combustivel da NF-e. */
    public String getIndicadorImportacao() {
        return indicadorImportacao;
    }

    public void setUf(String valor) {
        uf = valor;
    }

    public void setIndicadorImportacao(TipoOrigemProduto valor) {
        indicadorImportacao = valor == null ? null : String.valueOf(valor.getId());
    }

    public String getUf() {
        return uf;
    }
}
