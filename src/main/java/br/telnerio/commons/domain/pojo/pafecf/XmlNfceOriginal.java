/*
 * Keeps an XML document as raw bytes, linked to an operation by idOperacaoNfce.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class XmlNfceOriginal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idOperacaoNfce;
    private byte[] xml;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdOperacaoNfce(Long valor) {
        idOperacaoNfce = valor;
    }

    public void setXml(byte[] valor) {
        // The array is stored and returned by reference with no copy, so any change made to it
        // after setXml or getXml shows in this object.
        xml = valor;
    }

    public byte[] getXml() {
        return xml;
    }
}
