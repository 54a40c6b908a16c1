/*
 * Sums getValorTotal over the payments with BigDecimal, starting from zero, so an empty list gives
 * zero.
 */
package evdemex.helper;

import br.telnerio.commons.domain.pojo.Pagamento;

import java.math.BigDecimal;
import java.util.List;

public class PagamentoPdvHelper {

    public static BigDecimal getValor(List<Pagamento> pagamentos) {
        BigDecimal val = BigDecimal.ZERO;
        for (Pagamento pag : pagamentos) {
            val = val.add(pag.getValorTotal());
        }
        return val;
    }
}
