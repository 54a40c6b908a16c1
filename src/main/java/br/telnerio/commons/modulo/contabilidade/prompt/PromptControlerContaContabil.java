/*
 * Drives the account search prompt over the ContaContabilRN grid of the current session and keeps
 * its conditions in step with the chosen company and exercise. Each setter stores its value and
 * rebuilds the whole filter, so the two setters can be called in either order.
 */
package br.telnerio.commons.modulo.contabilidade.prompt;

import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.modulo.contabilidade.regranegocio.ContaContabilRN;

import unnamed.XorStringDecoderB;

/**
 * Busca de conta contabil pelo codigo: so as contas da empresa e do exercicio contabil escolhidos.
 */
public class PromptControlerContaContabil extends PromptControler<ContaContabil, ContaContabilRN> {

    private Long idEmpresa;
    private Long idExercicio;

    public PromptControlerContaContabil() {
        // The grid comes from the session held by the Contexto singleton, so a session must be
        // active when the prompt is built.
        super(ContaContabilRN.getInstance().getGrid(Contexto.getInstance().getSessao()),
                new ColunaSQL(XorStringDecoderB.decode("")), new ColunaSQL(XorStringDecoderB.decode("")));
    }

    public Long getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(Long idEmpresa) {
        this.idEmpresa = idEmpresa;
        aplicarFiltros();
    }

    public Long getIdExercicio() {
        return idExercicio;
    }

    public void setIdExercicio(Long idExercicio) {
        this.idExercicio = idExercicio;
        aplicarFiltros();
    }

    /**
     * Clears every condition and re-adds only the non-null ids. Setting a value to null therefore
     * removes that filter, and any condition added to the prompt elsewhere is dropped on the next
     * setter call.
     */
    private void aplicarFiltros() {
        limparCondicoes();
        if (idEmpresa != null) {
            addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
        }
        if (idExercicio != null) {
            addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idExercicio));
        }
    }
}
