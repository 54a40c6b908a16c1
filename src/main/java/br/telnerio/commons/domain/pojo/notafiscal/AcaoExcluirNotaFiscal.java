/*
 * Pairs a TipoAcaoExcluir with a justificativa to describe how a nota fiscal deletion is handled.
 * The class has getters but no setters for these two values, so the two-argument constructor is
 * the only place that fills them. The id goes through the AbstractPojo overrides.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoExcluir;

public class AcaoExcluirNotaFiscal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoAcaoExcluir acao;
    private String justificativa;

    /**
     * Leaves acao and justificativa null for good, because no other code in the class assigns
     * them.
     */
    public AcaoExcluirNotaFiscal() {
    }

    public AcaoExcluirNotaFiscal(TipoAcaoExcluir acao, String justificativa) {
        this.acao = acao;
        this.justificativa = justificativa;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoAcaoExcluir getAcao() {
        return acao;
    }

    public String getJustificativa() {
        return justificativa;
    }
}
