package Sistema.WS;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java do tipo complexo versaoPafEcfAutorizadaResponse.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "versaoPafEcfAutorizadaResponse", namespace = "versaoPafEcfAutorizadaResponse", propOrder = {
    "_return"
})
public class VersaoPafEcfAutorizadaResponse {

    @XmlElement(name = "return")
    protected String _return;

    /**
     * Obtém o valor da propriedade return.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReturn() {
        return _return;
    }

    /**
     * Define o valor da propriedade return.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReturn(String value) {
        this._return = value;
    }

      // Decodifica o texto aplicando XOR com duas chaves alternadas, do fim para o início
      public static String decodeXorString(String s) {
        int n = s.length();
        char[] x = new char[n];
        int key = (4 << 3) ^ 5;
        int k1 = (4 << 4) ^ (((2 << 2) ^ 1));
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

    public static String decodifica(String s) {
        return s;
    }
}
