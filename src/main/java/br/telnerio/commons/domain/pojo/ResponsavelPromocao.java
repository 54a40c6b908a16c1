package br.telnerio.commons.domain.pojo;

public class ResponsavelPromocao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean alterarPromocao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isAlterarPromocao() {
        return alterarPromocao;
    }

    public static String getPromocoesSistema() {
        throw new UnsupportedOperationException(); // TODO p10
    }
}
