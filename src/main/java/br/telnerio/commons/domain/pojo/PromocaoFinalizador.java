package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.pafecf.Finalizador;

public class PromocaoFinalizador extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Finalizador finalizador;
    private Long idPromocao;
    private String nomeFinalizador;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Finalizador getFinalizador() {
        return finalizador;
    }

    public void setIdPromocao(Long valor) {
        idPromocao = valor;
    }

    public void setNomeFinalizador(String valor) {
        nomeFinalizador = valor;
    }

    public Long getIdPromocao() {
        return idPromocao;
    }
}
