/*
 * Each group carries its options inline as the nested Option class; options and their price stay
 * null when the JSON omits them.
 */
package evlarix.integracao.ifood.jsonv2;

import java.util.List;

// Grupo de complementos do cardápio
public class OptionGroup {

    public String id;
    public String name;
    public String externalCode;
    public String status;
    public List<Option> options;

    // Complemento de um grupo
    public static class Option {

        public String id;
        public String name;
        public String externalCode;
        public String status;
        public Price price;
    }
}
