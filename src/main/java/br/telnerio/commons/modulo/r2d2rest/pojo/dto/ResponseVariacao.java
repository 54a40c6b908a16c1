/*
 * Bundles what the app needs to show a product's variations: the Variacao list, the Grade and
 * GradeValor lists, and the stock balance rows as SaldoEstoqueVariacaoREST. All four lists start
 * null and are set independently, so a caller can fill any subset of them.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo.dto;

import br.telnerio.commons.domain.pojo.Grade;
import br.telnerio.commons.domain.pojo.GradeValor;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.modulo.r2d2rest.pojo.SaldoEstoqueVariacaoREST;
import java.util.List;

public class ResponseVariacao {

    private List<Variacao> variacoes;
    /**
     * Though named in the singular, grade and gradeValor are lists like the others.
     */
    private List<Grade> grade;
    private List<GradeValor> gradeValor;
    private List<SaldoEstoqueVariacaoREST> saldoEstoqueVariacoes;

    public List<Variacao> getVariacoes() {
        return variacoes;
    }

    public void setVariacoes(List<Variacao> variacoes) {
        this.variacoes = variacoes;
    }

    public List<Grade> getGrade() {
        return grade;
    }

    public void setGrade(List<Grade> grade) {
        this.grade = grade;
    }

    public List<GradeValor> getGradeValor() {
        return gradeValor;
    }

    public void setGradeValor(List<GradeValor> gradeValor) {
        this.gradeValor = gradeValor;
    }

    public List<SaldoEstoqueVariacaoREST> getSaldoEstoqueVariacoes() {
        return saldoEstoqueVariacoes;
    }

    public void setSaldoEstoqueVariacoes(List<SaldoEstoqueVariacaoREST> saldoEstoqueVariacoes) {
        this.saldoEstoqueVariacoes = saldoEstoqueVariacoes;
    }
}
