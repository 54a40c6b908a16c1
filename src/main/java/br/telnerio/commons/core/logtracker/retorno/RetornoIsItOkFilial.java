/*
 * Plain holder of one branch's data in the license-check answer, reached through
 * RetornoIsItOk.getListaDadosFilial: two document strings and three Blocox start dates. Nothing
 * here checks or formats the values, and any date stays null when not set.
 */
package br.telnerio.commons.core.logtracker.retorno;

import java.time.LocalDate;

public class RetornoIsItOkFilial {

    private LocalDate dataInicioBlocox;
    private LocalDate dataInicioEstoqueBlocox;
    private LocalDate dataInicioReducaoZBlocox;
    private String cnpj;
    private String variacaoCPF;
    /**
     * Defaults to false when never set. The name is kept in lower case as it stands, so its
     * accessors are isTransmitirestoqueblocox and setTransmitirestoqueblocox.
     */
    private boolean transmitirestoqueblocox;

    public LocalDate getDataInicioBlocox() {
        return dataInicioBlocox;
    }

    public void setDataInicioBlocox(LocalDate dataInicioBlocox) {
        this.dataInicioBlocox = dataInicioBlocox;
    }

    public LocalDate getDataInicioEstoqueBlocox() {
        return dataInicioEstoqueBlocox;
    }

    public void setDataInicioEstoqueBlocox(LocalDate dataInicioEstoqueBlocox) {
        this.dataInicioEstoqueBlocox = dataInicioEstoqueBlocox;
    }

    public LocalDate getDataInicioReducaoZBlocox() {
        return dataInicioReducaoZBlocox;
    }

    public void setDataInicioReducaoZBlocox(LocalDate dataInicioReducaoZBlocox) {
        this.dataInicioReducaoZBlocox = dataInicioReducaoZBlocox;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getVariacaoCPF() {
        return variacaoCPF;
    }

    public void setVariacaoCPF(String variacaoCPF) {
        this.variacaoCPF = variacaoCPF;
    }

    public boolean isTransmitirestoqueblocox() {
        return transmitirestoqueblocox;
    }

    public void setTransmitirestoqueblocox(boolean transmitirestoqueblocox) {
        this.transmitirestoqueblocox = transmitirestoqueblocox;
    }
}
