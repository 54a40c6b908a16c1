package br.telnerio.commons.domain.pojo.entidade;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class EntidadeContatoCotacaoGrupo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idHierarquia;
    private Long idEntidadeContato;

    public EntidadeContatoCotacaoGrupo() {
    }

    public EntidadeContatoCotacaoGrupo(Long valor1, Long valor2, String valor3) {
        this.idHierarquia = valor1;
        // TODO p10 ctor valor2
        // TODO p10 ctor valor3
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdHierarquia() {
        return idHierarquia;
    }

    public void setIdEntidadeContato(Long valor) {
        idEntidadeContato = valor;
    }
}
