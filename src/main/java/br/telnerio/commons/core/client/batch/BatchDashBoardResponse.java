/*
 * Plain data carrier for the server task dashboard. Each field is set on its own through its
 * setter and read back unchanged. Nothing here derives values or keeps related figures consistent,
 * such as free disk space staying below disk size.
 */
package br.telnerio.commons.core.client.batch;

import java.time.LocalDateTime;

/**
 * Painel do gerenciador de tarefas do servidor: tarefas na fila, pausadas e com falha, a próxima execução, o uso de
 * CPU (percentual), as threads, o tempo no ar (milissegundos), o disco e a memória (bytes).
 */
public class BatchDashBoardResponse {

    /**
     * Counts default to 0 when never set, which cannot be told apart from a real zero.
     */
    private int tarefasFila;
    private int tarefasPausadas;
    private int tarefasComFalha;
    /**
     * LocalDateTime carries no zone, so the value is in whatever local time the producer used; it
     * is null when unset.
     */
    private LocalDateTime proximaExecucao;
    /**
     * Primitive, so a CPU figure that was never set reads as 0.0.
     */
    private double cpu;
    /**
     * Kept separate from threads; nothing here relates the two values.
     */
    private int threadsDisponiveis;
    private int threads;
    private int processadores;
    /**
     * The only boxed number in the class, so unlike the primitives it is null rather than 0 when
     * unset; in milliseconds, 90000 is a minute and a half.
     */
    private Long tempoExecucao;
    /**
     * Free text naming the operating system; null when unset.
     */
    private String os;
    /**
     * Uses long because byte counts exceed int's 2,147,483,647 limit on any disk larger than 2
     * GiB.
     */
    private long tamanhoDisco;
    private long espacoLivreDisco;
    /**
     * Free and total memory in bytes. Used memory is not stored, so a reader computes total minus
     * free, e.g. 8,000,000,000 - 3,000,000,000 = 5,000,000,000.
     */
    private long memoriaLivre;
    private long memoriaTotal;
    /**
     * Heap limit, heap use and non-heap use, in bytes; the class stores no ratio of used to
     * maximum.
     */
    private long maxHeap;
    private long usedHeap;
    private long usedNonHeap;

    public int getTarefasFila() {
        return tarefasFila;
    }

    public void setTarefasFila(int tarefasFila) {
        this.tarefasFila = tarefasFila;
    }

    public int getTarefasPausadas() {
        return tarefasPausadas;
    }

    public void setTarefasPausadas(int tarefasPausadas) {
        this.tarefasPausadas = tarefasPausadas;
    }

    public int getTarefasComFalha() {
        return tarefasComFalha;
    }

    public void setTarefasComFalha(int tarefasComFalha) {
        this.tarefasComFalha = tarefasComFalha;
    }

    public LocalDateTime getProximaExecucao() {
        return proximaExecucao;
    }

    public void setProximaExecucao(LocalDateTime proximaExecucao) {
        this.proximaExecucao = proximaExecucao;
    }

    public double getCpu() {
        return cpu;
    }

    public void setCpu(double cpu) {
        this.cpu = cpu;
    }

    public int getThreadsDisponiveis() {
        return threadsDisponiveis;
    }

    public void setThreadsDisponiveis(int threadsDisponiveis) {
        this.threadsDisponiveis = threadsDisponiveis;
    }

    public int getThreads() {
        return threads;
    }

    public void setThreads(int threads) {
        this.threads = threads;
    }

    public int getProcessadores() {
        return processadores;
    }

    public void setProcessadores(int processadores) {
        this.processadores = processadores;
    }

    public Long getTempoExecucao() {
        return tempoExecucao;
    }

    public void setTempoExecucao(Long tempoExecucao) {
        this.tempoExecucao = tempoExecucao;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public long getTamanhoDisco() {
        return tamanhoDisco;
    }

    public void setTamanhoDisco(long tamanhoDisco) {
        this.tamanhoDisco = tamanhoDisco;
    }

    public long getEspacoLivreDisco() {
        return espacoLivreDisco;
    }

    public void setEspacoLivreDisco(long espacoLivreDisco) {
        this.espacoLivreDisco = espacoLivreDisco;
    }

    public long getMemoriaLivre() {
        return memoriaLivre;
    }

    public void setMemoriaLivre(long memoriaLivre) {
        this.memoriaLivre = memoriaLivre;
    }

    public long getMemoriaTotal() {
        return memoriaTotal;
    }

    public void setMemoriaTotal(long memoriaTotal) {
        this.memoriaTotal = memoriaTotal;
    }

    public long getMaxHeap() {
        return maxHeap;
    }

    public void setMaxHeap(long maxHeap) {
        this.maxHeap = maxHeap;
    }

    public long getUsedHeap() {
        return usedHeap;
    }

    public void setUsedHeap(long usedHeap) {
        this.usedHeap = usedHeap;
    }

    public long getUsedNonHeap() {
        return usedNonHeap;
    }

    public void setUsedNonHeap(long usedNonHeap) {
        this.usedNonHeap = usedNonHeap;
    }
}
