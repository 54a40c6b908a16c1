package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public interface ItemProducao {

    Long getId();

    String clonar();

    BigDecimal getFatorConversao();

    Produto getProduto();

    BigDecimal getQuantidade();

    boolean isCancelado();

    boolean isRegistraProducao();

    void setQuantidade(BigDecimal valor);
}
