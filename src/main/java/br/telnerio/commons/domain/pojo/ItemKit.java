package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public interface ItemKit<T> {

    BigDecimal getDesconto();
}
