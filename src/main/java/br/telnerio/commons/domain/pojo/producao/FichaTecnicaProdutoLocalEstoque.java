package br.telnerio.commons.domain.pojo.producao;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.FilialLocalEstoque;

public class FichaTecnicaProdutoLocalEstoque extends FilialLocalEstoque {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idLocalEstoque;
    private String nomeLocalEstoque;
    private Long idItemFichaTecnica;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdLocalEstoque(Long valor) {
        idLocalEstoque = valor;
    }

    public void setNomeLocalEstoque(String valor) {
        nomeLocalEstoque = valor;
    }

    public void setIdItemFichaTecnica(Long valor) {
        idItemFichaTecnica = valor;
    }
}
