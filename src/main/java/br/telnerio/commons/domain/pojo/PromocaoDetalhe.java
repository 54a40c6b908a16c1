package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

/**
 * Detalhe de uma promocao por quota (produto, grupo ou familia): o codigo que
 * identifica os itens alcancados, o nome, a quota e o desconto.
 */
public abstract class PromocaoDetalhe extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    public abstract String getCodigoDetalhe();

    public abstract BigDecimal getQuota();

    public abstract String getNome();

    public abstract BigDecimal getValor();

    public abstract BigDecimal getPercentual();
}
