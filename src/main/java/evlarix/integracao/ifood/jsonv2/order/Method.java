/*
 * Holds one payment method of an order, with nested card, wallet and cash parts that stay null
 * when the JSON lacks them.
 */
package evlarix.integracao.ifood.jsonv2.order;

// Meio de pagamento do pedido
public class Method {

    /**
     * This is a primitive, so a missing value reads as 0.
     */
    public double value;
    public String currency;
    public String method;
    public String type;
    public Card card;
    public Wallet wallet;
    public Cash cash;

    // Cartão usado no pagamento
    public static class Card {

        public String brand;
    }

    // Carteira digital usada no pagamento
    public static class Wallet {

        public String name;
    }

    // Pagamento em dinheiro, com o valor para troco
    public static class Cash {

        /**
         * This is boxed, so an absent change amount stays null rather than 0.
         */
        public Double changeFor;
    }
}
