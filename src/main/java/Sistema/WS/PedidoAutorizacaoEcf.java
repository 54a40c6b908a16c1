package Sistema.WS;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java do tipo complexo pedidoAutorizacao.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pedidoAutorizacao", namespace = "pedidoAutorizacao", propOrder = {
    "pedido"
})
public class PedidoAutorizacaoEcf {

    protected String pedido;

    /**
     * Obtém o valor da propriedade pedido.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPedido() {
        return pedido;
    }

    /**
     * Define o valor da propriedade pedido.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPedido(String value) {
        this.pedido = value;
    }

      // Decodifica o texto aplicando XOR com duas chaves alternadas, do fim para o início
      public static String decodeXorString(String s) {
        int n = s.length();
        char[] x = new char[n];
        int key = ((3 ^ 5) << 4) ^ (2 << 1);
        int k1 = (3 << 3) ^ (2 ^ 5);
        for (int i = n - 1; i >= 0; i -= 2) {
            x[i] = (char) (s.charAt(i) ^ key);
            if (i == 0) {
                break;
            }
            x[i - 1] = (char) (s.charAt(i - 1) ^ k1);
        }

        return new String(x);
    }

    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String decodifica(String s) {
        return s;
    }
}
