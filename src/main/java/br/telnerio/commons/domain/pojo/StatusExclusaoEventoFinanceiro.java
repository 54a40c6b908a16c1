package br.telnerio.commons.domain.pojo;

public class StatusExclusaoEventoFinanceiro extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String mensagem;
    private String tipoMensagem;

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

    public String getTipoMensagem() {
        return tipoMensagem;
    }
}
