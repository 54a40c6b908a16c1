package Sistema.WS;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java do tipo complexo VersaoPafEcfAutorizada.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VersaoPafEcfAutorizada", namespace = "VersaoPafEcfAutorizada", propOrder = {
    "pedido"
})
public class VersaoPafEcfAutorizada {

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

}
