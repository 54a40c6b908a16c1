/*
 * Stores an XML file as raw bytes, tied to a SystaxProduto through idSystaxProduto.
 */
package br.telnerio.commons.domain.pojo.systax;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class SystaxProdutoXml extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idSystaxProduto;
    /**
     * The array is stored by reference, so later changes to the caller's array show up here.
     */
    private byte[] arquivoXml;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdSystaxProduto(Long valor) {
        idSystaxProduto = valor;
    }

    public void setArquivoXml(byte[] valor) {
        arquivoXml = valor;
    }
}
