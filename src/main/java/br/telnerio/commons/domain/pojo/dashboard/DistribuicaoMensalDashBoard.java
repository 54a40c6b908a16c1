package br.telnerio.commons.domain.pojo.dashboard;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.time.LocalDate;

public class DistribuicaoMensalDashBoard extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idOrigem;
    private LocalDate datames;
    private String descricaoorigem;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdOrigem() {
        return idOrigem;
    }

    public void setIdOrigem(Long valor) {
        idOrigem = valor;
    }

    public void setDatames(LocalDate valor) {
        datames = valor;
    }

    public void setDescricaoorigem(String valor) {
        descricaoorigem = valor;
    }
}
