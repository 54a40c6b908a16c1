package br.telnerio.commons.core.client.batch;

import java.math.BigDecimal;

public class BatchDashBoardResponse {

    private String tarefasFila;
    private String tarefasPausadas;
    private String tarefasComFalha;
    private String proximaExecucao;
    private String cpu;
    private String threadsDisponiveis;
    private String threads;
    private String processadores;
    private String tempoExecucao;
    private String os;
    private String tamanhoDisco;
    private String espacoLivreDisco;
    private String memoriaLivre;
    private BigDecimal memoriaTotal;
    private String maxHeap;
    private String usedHeap;
    private String usedNonHeap;

    public String getTarefasFila() {
        return tarefasFila;
    }

    public void setTarefasFila(String tarefasFila) {
        this.tarefasFila = tarefasFila;
    }

    public String getTarefasPausadas() {
        return tarefasPausadas;
    }

    public void setTarefasPausadas(String tarefasPausadas) {
        this.tarefasPausadas = tarefasPausadas;
    }

    public String getTarefasComFalha() {
        return tarefasComFalha;
    }

    public void setTarefasComFalha(String tarefasComFalha) {
        this.tarefasComFalha = tarefasComFalha;
    }

    public String getProximaExecucao() {
        return proximaExecucao;
    }

    public void setProximaExecucao(String proximaExecucao) {
        this.proximaExecucao = proximaExecucao;
    }

    public String getCpu() {
        return cpu;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public String getThreadsDisponiveis() {
        return threadsDisponiveis;
    }

    public void setThreadsDisponiveis(String threadsDisponiveis) {
        this.threadsDisponiveis = threadsDisponiveis;
    }

    public String getThreads() {
        return threads;
    }

    public void setThreads(String threads) {
        this.threads = threads;
    }

    public String getProcessadores() {
        return processadores;
    }

    public void setProcessadores(String processadores) {
        this.processadores = processadores;
    }

    public String getTempoExecucao() {
        return tempoExecucao;
    }

    public void setTempoExecucao(String tempoExecucao) {
        this.tempoExecucao = tempoExecucao;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getTamanhoDisco() {
        return tamanhoDisco;
    }

    public void setTamanhoDisco(String tamanhoDisco) {
        this.tamanhoDisco = tamanhoDisco;
    }

    public String getEspacoLivreDisco() {
        return espacoLivreDisco;
    }

    public void setEspacoLivreDisco(String espacoLivreDisco) {
        this.espacoLivreDisco = espacoLivreDisco;
    }

    public String getMemoriaLivre() {
        return memoriaLivre;
    }

    public void setMemoriaLivre(String memoriaLivre) {
        this.memoriaLivre = memoriaLivre;
    }

    public BigDecimal getMemoriaTotal() {
        return memoriaTotal;
    }

    public void setMemoriaTotal(BigDecimal memoriaTotal) {
        this.memoriaTotal = memoriaTotal;
    }

    public String getMaxHeap() {
        return maxHeap;
    }

    public void setMaxHeap(String maxHeap) {
        this.maxHeap = maxHeap;
    }

    public String getUsedHeap() {
        return usedHeap;
    }

    public void setUsedHeap(String usedHeap) {
        this.usedHeap = usedHeap;
    }

    public String getUsedNonHeap() {
        return usedNonHeap;
    }

    public void setUsedNonHeap(String usedNonHeap) {
        this.usedNonHeap = usedNonHeap;
    }
}
