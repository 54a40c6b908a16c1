package br.telnerio.commons.domain.pojo;

public class ParametroSpedFiscal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean possuiSistematicaAtacadistaPE;
    private boolean emitirItensNfRegimeEspecial;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isPossuiSistematicaAtacadistaPE() {
        return possuiSistematicaAtacadistaPE;
    }

    public boolean isEmitirItensNfRegimeEspecial() {
        return emitirItensNfRegimeEspecial;
    }
}
