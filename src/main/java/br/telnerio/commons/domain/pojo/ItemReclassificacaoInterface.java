package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public interface ItemReclassificacaoInterface {

    String getCodigoProdutoReclassificacao();

    BigDecimal getDescontoPromocaoReclassificacao();

    BigDecimal getDescontoReclassificacao();

    Long getIdProdutoReclassificacao();

    Long getIdTipoKitReclassificacao();

    BigDecimal getPercentualDescontoReclassificacao();

    BigDecimal getPrecoReclassificacao();

    BigDecimal getQuantidade();

    String getVariacaoReclassificacao();

    String getVariacoesReclassificacao();

    boolean isEnviarItemReclassificacao();
}
