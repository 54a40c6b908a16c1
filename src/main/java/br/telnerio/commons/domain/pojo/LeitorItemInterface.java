/*
 * Contract exposing an item's two variation objects, one of them settable, plus its packaging id
 * and kit type.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public interface LeitorItemInterface {

    Object getVariacoesLeitor();

    void setVariacoesLeitor(Object variacoes);

    Object getVariacoes();

    Long getIdEmbalagem();

    int getTipoKit();
}
