/*
 * Holds one imported file as raw bytes, tagged with its TipoArquivoRecursoExterno kind and an
 * Integer version.
 */
package br.telnerio.commons.domain.pojo.importacao;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.importacao.TipoArquivoRecursoExterno;

public class ImportacaoArquivo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The byte array is kept and handed back as the same object, with no copy. Changes a caller
     * makes after setArquivoByte are therefore seen here.
     */
    private byte[] arquivoByte;
    private TipoArquivoRecursoExterno arquivo;
    private Integer versao;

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

    public TipoArquivoRecursoExterno getArquivo() {
        return arquivo;
    }

    public void setArquivo(TipoArquivoRecursoExterno valor) {
        arquivo = valor;
    }

    public void setArquivoByte(byte[] valor) {
        arquivoByte = valor;
    }

    public void setVersao(Integer valor) {
        versao = valor;
    }

    public Integer getVersao() {
        return versao;
    }
}
