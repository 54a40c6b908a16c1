/*
 * Data holder pairing a field identification string with its content for one nota fiscal, linked
 * by idNotaFiscal. Both strings are stored exactly as given, with no trimming or length check.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class NotaFiscalObsFisco extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Both text fields start null, not empty, until a setter runs.
     */
    private String conteudoCampo;
    private String identificacaoCampo;
    private Long idNotaFiscal;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getConteudoCampo() {
        return conteudoCampo;
    }

    public void setConteudoCampo(String valor) {
        conteudoCampo = valor;
    }

    public String getIdentificacaoCampo() {
        return identificacaoCampo;
    }

    public void setIdentificacaoCampo(String valor) {
        identificacaoCampo = valor;
    }

    public void setIdNotaFiscal(Long valor) {
        idNotaFiscal = valor;
    }
}
