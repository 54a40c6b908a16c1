/*
 * Holds one order line with its prices, its quantity and the options chosen, and exposes id, name
 * and external code through IItem so that lines and options are matched to products alike.
 */
package evlarix.integracao.ifood.jsonv2.order;

import java.util.List;

// Item do pedido, com seus complementos
public class OrderItem implements IItem {

    public Integer index;
    public String id;
    public String uniqueId;
    public String name;
    public String externalCode;
    public String ean;
    public String unit;
    /**
     * Numbers are boxed Double, so values the JSON omits stay null.
     */
    public Double quantity;
    public Double unitPrice;
    public Double optionsPrice;
    public Double totalPrice;
    public Double price;
    public String observations;
    public String imageUrl;
    public List<OrderOption> options;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getExternalCode() {
        return externalCode;
    }
}
