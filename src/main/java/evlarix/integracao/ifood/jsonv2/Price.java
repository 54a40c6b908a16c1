/*
 * The values are Double, so a missing price stays null; the empty constructor serves the JSON
 * mapper, and the other fills both values in code.
 */
package evlarix.integracao.ifood.jsonv2;

// Preço de um item ou complemento do cardápio: valor de venda e valor original (de)
public class Price {

    public Double value;
    public Double originalValue;

    public Price() {
    }

    public Price(Double value, Double originalValue) {
        this.value = value;
        this.originalValue = originalValue;
    }
}
