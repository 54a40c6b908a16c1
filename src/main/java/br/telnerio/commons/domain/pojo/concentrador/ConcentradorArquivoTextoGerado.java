/*
 * Holds the bytes of a generated text file under a record id. The array is stored and returned by
 * reference, so changes a caller makes to it after setArquivoGerado or getArquivoGerado alter the
 * held content.
 */
package br.telnerio.commons.domain.pojo.concentrador;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ConcentradorArquivoTextoGerado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private byte[] arquivoGerado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public byte[] getArquivoGerado() {
        return arquivoGerado;
    }

    public void setArquivoGerado(byte[] valor) {
        arquivoGerado = valor;
    }
}
