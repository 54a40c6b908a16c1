/*
 * Models infNFe, an NF-e that a CT-e carries, by its access key chave and an optional PIN.
 * getChave fulfils InformacaoNFeCTeInterface, so callers can read the key without knowing this
 * class.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("infNFe")
public class InformacaoNFeCTe implements InformacaoNFeCTeInterface {

    @XStreamAlias("chave")
    private String chave;
    @XStreamAlias("PIN")
    private String pin;

    public void setChave(String value) {
        this.chave = value;
    }

    public void setPin(String value) {
        this.pin = value;
    }

    public String getChave() {
        return chave;
    }

    public String getPin() {
        return pin;
    }
}
