/*
 * A checkbox list of GradeValor items: carregaDados loads the values of one grade by its id, and
 * setValorSelecionado ticks the given items, doing nothing for a null list.
 */
package br.telnerio.desktop;

import br.telnerio.commons.domain.pojo.GradeValor;
import br.telnerio.commons.domain.regranegocio.GradeValorCommonRN;

import java.util.List;

public class UnicoGradeValorCheckBoxList extends UnicoCheckBoxList<GradeValor> {

    public UnicoGradeValorCheckBoxList(String nome) {
        super(nome);
    }

    public void carregaDados(Long idGrade) {
        setDados(GradeValorCommonRN.getInstance().buscaPorIdGrade(idGrade));
    }

    public void setValorSelecionado(List<GradeValor> gradeValor) {
        if (gradeValor == null) {
            return;
        }
        setSelectedObjects(gradeValor.toArray());
    }

}
