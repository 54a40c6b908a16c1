package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoExcluir;

public class AcaoExcluirNotaFiscal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String acao;
    private String justificativa;

    public AcaoExcluirNotaFiscal() {
    }

    public AcaoExcluirNotaFiscal(TipoAcaoExcluir valor1, String valor2) {
        // TODO p10 ctor valor1
        this.acao = valor2;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getAcao() {
        return acao;
    }

    public String getJustificativa() {
        return justificativa;
    }
}
