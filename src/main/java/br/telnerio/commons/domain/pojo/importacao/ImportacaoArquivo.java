package br.telnerio.commons.domain.pojo.importacao;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ImportacaoArquivo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private byte[] arquivoByte;
    private String arquivo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public byte[] getArquivoByte() {
        return arquivoByte;
    }

    public String getArquivo() {
        return arquivo;
    }
}
