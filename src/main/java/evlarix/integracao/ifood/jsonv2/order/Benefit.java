/*
 * Holds a discount on an order, what it targets, and how sponsors split its value.
 */
package evlarix.integracao.ifood.jsonv2.order;

import java.util.List;

// Benefício (desconto, voucher) concedido no pedido e a quem se aplica
public class Benefit {

    public Double value;
    public String target;
    public String targetId;
    public List<SponsorshipValue> sponsorshipValues;
}
