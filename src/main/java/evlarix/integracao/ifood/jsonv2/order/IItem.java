/*
 * Lets order items and their options be matched to point-of-sale products in the same way.
 */
package evlarix.integracao.ifood.jsonv2.order;

// Item ou complemento de um pedido: o que basta para achar o produto do PDV
public interface IItem {

    String getId();

    String getName();

    String getExternalCode();
}
