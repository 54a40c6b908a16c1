/*
 * Holds the header of a scheduled price change: the planned date, branch, status, origin,
 * description and an optional invoice id. It also holds its items and related ids in three
 * @BDTransient lists, plus user and date fields for each later step. It is a plain mutable holder
 * with no logic. Each item points back to its header through
 * ProgramacaoAlteracaoPrecoItem.idProgramacao, which setItens does not fill in, so callers must
 * set that link on each item themselves.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.StatusProgramacaoAlteracaoPreco;

import java.time.LocalDate;
import java.util.List;

public class ProgramacaoAlteracaoPreco extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * A LocalDate carries no time of day, so the schedule is kept per calendar day.
     */
    private LocalDate dataProgramada;
    private Long idFilial;
    /**
     * A primitive flag, false until setLancamentoManual(true) is called.
     */
    private boolean lancamentoManual;
    @BDTransient
    private List<ProgramacaoAlteracaoPrecoItem> itens;
    @BDTransient
    private List<Long> idsProgramacoesRelacionadas;
    @BDTransient
    private List<Long> idsItensProgramacaoRelacionada;
    /**
     * No audit setter moves status, so filling a cancellation or check date leaves status as it
     * was.
     */
    private StatusProgramacaoAlteracaoPreco status;
    private String descricao;
    /**
     * A plain int defaulting to 0; nothing here limits which values it may hold.
     */
    private int origem;
    private Long idNotaFiscal;
    /**
     * The audit fields come in user/date pairs (conferencia, cancelamento, alteracao da
     * programacao, preco alterado) with independent setters. Nothing keeps a pair complete, so
     * callers set both halves together. idUsuario stands alone, with no date of its own.
     */
    private Long idUsuarioConferencia;
    private LocalDate dataConferencia;
    private LocalDate dataCancelamento;
    private Long idUsuarioCancelamento;
    private Long idUsuario;
    private LocalDate dataAlteracaoProgramacao;
    private Long idUsuarioAlterouProg;
    private Long idUsuarioAlterouPreco;
    private LocalDate dataPrecoAlterado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public LocalDate getDataProgramada() {
        return dataProgramada;
    }

    public void setDataProgramada(LocalDate valor) {
        dataProgramada = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public boolean isLancamentoManual() {
        return lancamentoManual;
    }

    public void setLancamentoManual(boolean valor) {
        lancamentoManual = valor;
    }

    public List<ProgramacaoAlteracaoPrecoItem> getItens() {
        return itens;
    }

    public void setItens(List<ProgramacaoAlteracaoPrecoItem> valor) {
        itens = valor;
    }

    public List<Long> getIdsProgramacoesRelacionadas() {
        return idsProgramacoesRelacionadas;
    }

    public void setIdsProgramacoesRelacionadas(List<Long> valor) {
        idsProgramacoesRelacionadas = valor;
    }

    public List<Long> getIdsItensProgramacaoRelacionada() {
        return idsItensProgramacaoRelacionada;
    }

    public void setIdsItensProgramacaoRelacionada(List<Long> valor) {
        idsItensProgramacaoRelacionada = valor;
    }

    public StatusProgramacaoAlteracaoPreco getStatus() {
        return status;
    }

    public void setStatus(StatusProgramacaoAlteracaoPreco valor) {
        status = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public int getOrigem() {
        return origem;
    }

    public void setOrigem(int valor) {
        origem = valor;
    }

    public Long getIdNotaFiscal() {
        return idNotaFiscal;
    }

    public void setIdNotaFiscal(Long valor) {
        idNotaFiscal = valor;
    }

    public void setIdUsuarioConferencia(Long valor) {
        idUsuarioConferencia = valor;
    }

    public void setDataConferencia(LocalDate valor) {
        dataConferencia = valor;
    }

    public void setDataCancelamento(LocalDate valor) {
        dataCancelamento = valor;
    }

    public void setIdUsuarioCancelamento(Long valor) {
        idUsuarioCancelamento = valor;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public void setDataAlteracaoProgramacao(LocalDate valor) {
        dataAlteracaoProgramacao = valor;
    }

    public void setIdUsuarioAlterouProg(Long valor) {
        idUsuarioAlterouProg = valor;
    }

    public void setIdUsuarioAlterouPreco(Long valor) {
        idUsuarioAlterouPreco = valor;
    }

    public void setDataPrecoAlterado(LocalDate valor) {
        dataPrecoAlterado = valor;
    }

    public Long getIdUsuarioConferencia() {
        return idUsuarioConferencia;
    }

    public LocalDate getDataConferencia() {
        return dataConferencia;
    }

    public LocalDate getDataCancelamento() {
        return dataCancelamento;
    }

    public Long getIdUsuarioCancelamento() {
        return idUsuarioCancelamento;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public LocalDate getDataAlteracaoProgramacao() {
        return dataAlteracaoProgramacao;
    }

    public Long getIdUsuarioAlterouProg() {
        return idUsuarioAlterouProg;
    }

    public Long getIdUsuarioAlterouPreco() {
        return idUsuarioAlterouPreco;
    }

    public LocalDate getDataPrecoAlterado() {
        return dataPrecoAlterado;
    }
}
