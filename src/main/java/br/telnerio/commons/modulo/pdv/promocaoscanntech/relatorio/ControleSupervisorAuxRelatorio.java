/*
 * Holds one supervisor's code and name for the supervisor release control report, plus the
 * operations that supervisor released, which callers append with addListOp and read through
 * getListOp.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.relatorio;

import java.util.ArrayList;
import java.util.List;

/**
 * Supervisor do relatório de controle de liberações no PDV, com as operações que ele liberou.
 */
public class ControleSupervisorAuxRelatorio {

    private String codSupervisor;
    private String nomeSupervisor;
    private final List<ControleSupervisorOperacaoAuxRelatorio> listOp = new ArrayList<>();

    public String getCodSupervisor() {
        return codSupervisor;
    }

    public void setCodSupervisor(String codSupervisor) {
        this.codSupervisor = codSupervisor;
    }

    public String getNomeSupervisor() {
        return nomeSupervisor;
    }

    public void setNomeSupervisor(String nomeSupervisor) {
        this.nomeSupervisor = nomeSupervisor;
    }

    /**
     * Returns the live internal list, so changes made through it alter this object's operations.
     */
    public List<ControleSupervisorOperacaoAuxRelatorio> getListOp() {
        return listOp;
    }

    public void addListOp(ControleSupervisorOperacaoAuxRelatorio operacao) {
        listOp.add(operacao);
    }
}
