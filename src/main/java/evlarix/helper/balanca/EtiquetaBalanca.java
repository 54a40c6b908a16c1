/*
 * Result filled by LeitorEtiquetaBalanca. valorTotal stays null when a weight label's product has
 * no price.
 */
package evlarix.helper.balanca;

import br.telnerio.commons.domain.pojo.Produto;

import java.math.BigDecimal;

// Etiqueta de balança lida: o produto, a quantidade pesada e o valor total da etiqueta
public class EtiquetaBalanca {

    public Produto produto;
    public BigDecimal quantidade;
    public BigDecimal valorTotal;
}
