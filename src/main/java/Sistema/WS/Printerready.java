package Sistema.WS;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java do tipo complexo printerready.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "printerready", namespace = "teste2", propOrder = {
    "me",
    "history"
})
public class Printerready {

    protected String me;
    protected String history;

    /**
     * Obtém o valor da propriedade me.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMe() {
        return me;
    }

    /**
     * Define o valor da propriedade me.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMe(String value) {
        this.me = value;
    }

    /**
     * Obtém o valor da propriedade history.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHistory() {
        return history;
    }

    /**
     * Define o valor da propriedade history.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHistory(String value) {
        this.history = value;
    }

}
