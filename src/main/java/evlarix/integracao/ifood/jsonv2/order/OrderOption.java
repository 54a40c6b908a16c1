/*
 * Holds one option chosen on an order item, with its own quantity, prices and extra charge, and
 * exposes its keys through IItem like OrderItem.
 */
package evlarix.integracao.ifood.jsonv2.order;

// Complemento (opcional, sabor) de um item do pedido
public class OrderOption implements IItem {

    public Integer index;
    public String id;
    public String name;
    public String externalCode;
    public String ean;
    public String unit;
    public Double quantity;
    public Double unitPrice;
    /**
     * Like the other amounts here, this is boxed and stays null when absent.
     */
    public Double addition;
    public Double price;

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
