package br.telnerio.commons.domain.pojo;

public class MensagemUsuarioItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idUsuario;

    public MensagemUsuarioItem() {
    }

    public MensagemUsuarioItem(Long idUsuario) {
        this.idUsuario = idUsuario;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }
}
