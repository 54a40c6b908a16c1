package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.sped.contribuicoes.IndicadorIncidenciaTributaria;

public class ParametroSpedPisCofins extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private IndicadorIncidenciaTributaria incidenciaTributaria;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public IndicadorIncidenciaTributaria getIncidenciaTributaria() {
        return incidenciaTributaria;
    }
}
