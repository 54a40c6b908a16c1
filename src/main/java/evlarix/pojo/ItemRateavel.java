/*
 * Lists what an account item exposes so the service fee and subtotal discount can be spread over
 * it: flags that exclude it, the net value it is weighed by, and the shares it receives.
 */
package evlarix.pojo;

import java.math.BigDecimal;

// Item de conta sobre o qual se rateiam a taxa de serviço e o desconto no subtotal
public interface ItemRateavel {

    boolean isCancelado();

    boolean isCouvertArtistico();

    boolean isTaxaServico();

    boolean isNaoCobrarTaxaServico();

    BigDecimal getValorLiquido();

    BigDecimal getValorTaxaServico();

    void setValorTaxaServico(BigDecimal valorTaxaServico);

    BigDecimal getDescontoSubtotal();

    void setDescontoSubtotal(BigDecimal descontoSubtotal);
}
