/*
 * An instance is built either empty, which gives NENHUMA with a null mensagem, or with both values
 * at once through the two-argument constructor; the id only meets the AbstractPojo contract.
 */
package br.telnerio.commons.domain.pojo;

/**
 * Resultado da verificacao de exclusao de um evento financeiro: a mensagem ao usuario e se ela nega,
 * questiona ou libera a exclusao.
 */
public class StatusExclusaoEventoFinanceiro extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    public enum TipoMensagem {
        NENHUMA, QUESTIONAMENTO, NEGACAO
    }

    private Long id;
    private String mensagem;
    /**
     * Defaults to NENHUMA, so an instance from the no-arg constructor carries no message type; the
     * two-argument constructor replaces it with whatever is passed, including null.
     */
    private TipoMensagem tipoMensagem = TipoMensagem.NENHUMA;

    public StatusExclusaoEventoFinanceiro() {
    }

    public StatusExclusaoEventoFinanceiro(String mensagem, TipoMensagem tipoMensagem) {
        this.mensagem = mensagem;
        this.tipoMensagem = tipoMensagem;
    }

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

    public TipoMensagem getTipoMensagem() {
        return tipoMensagem;
    }

    public void setTipoMensagem(TipoMensagem valor) {
        tipoMensagem = valor;
    }
}
