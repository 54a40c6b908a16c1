/*
 * Holds one sponsor's share of a benefit: name, description and amount.
 */
package evlarix.integracao.ifood.jsonv2.order;

// Parte de um benefício (desconto) paga por um patrocinador
public class SponsorshipValue {

    public String name;
    public String description;
    public double value;
}
