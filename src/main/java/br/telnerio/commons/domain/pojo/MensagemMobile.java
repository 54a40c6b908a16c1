/*
 * Holds one message text for the mobile side with its id; the text is stored and returned
 * unchanged, with no length check.
 */
package br.telnerio.commons.domain.pojo;

public class MensagemMobile extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String mensagem;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String valor) {
        mensagem = valor;
    }
}
