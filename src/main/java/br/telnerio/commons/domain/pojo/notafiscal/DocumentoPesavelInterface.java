/*
 * A write-only contract for a document's gross weight, net weight and quantity. NotaFiscal
 * implements it.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import java.math.BigDecimal;

public interface DocumentoPesavelInterface {

    void setPesoBruto(BigDecimal valor);

    void setPesoLiquido(BigDecimal valor);

    void setQuantidade(BigDecimal valor);
}
