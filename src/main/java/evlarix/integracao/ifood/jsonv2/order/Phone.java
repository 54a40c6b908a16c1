/*
 * Holds the customer contact number with its localizer and the localizer's expiration, all as
 * text.
 */
package evlarix.integracao.ifood.jsonv2.order;

// Telefone do cliente (número da central com o localizador do pedido)
public class Phone {

    public String number;
    public String localizer;
    public String localizerExpiration;
}
