/*
 * Plain data holder for one row of a scheduled price-change report. It holds branch and product as
 * display strings, the scheduled date and description, current and new price, status, and who
 * checked and who released the change, with their dates. There is no logic or validation, and
 * every field starts null.
 */
package br.telnerio.commons.modulo.preco.relatorio;

import br.telnerio.commons.domain.pojo.enuns.StatusProgramacaoAlteracaoPreco;
import java.math.BigDecimal;
import java.time.LocalDate;

public class ProgramacaoPrecoAux {

    /**
     * Holds branch text for display, not an id.
     */
    private String filial;
    private String codigoProduto;
    private String nomeProduto;
    private LocalDate dataProgramada;
    private String descricaoProgramacao;
    /**
     * Current and new price are set separately; nothing here relates them.
     */
    private BigDecimal precoAtual;
    private BigDecimal precoNovo;
    /**
     * Left null until set; the class places no rule on which statuses may follow which.
     */
    private StatusProgramacaoAlteracaoPreco status;
    /**
     * Checking user and date are independent fields; nothing ties them together.
     */
    private String usuarioConferencia;
    private LocalDate dataConferencia;
    /**
     * Release user and date are set separately, and no check orders release after checking.
     */
    private String usuarioLiberacao;
    private LocalDate dataLiberacao;

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String nomeProduto) {
        this.nomeProduto = nomeProduto;
    }

    public LocalDate getDataProgramada() {
        return dataProgramada;
    }

    public void setDataProgramada(LocalDate dataProgramada) {
        this.dataProgramada = dataProgramada;
    }

    public String getDescricaoProgramacao() {
        return descricaoProgramacao;
    }

    public void setDescricaoProgramacao(String descricaoProgramacao) {
        this.descricaoProgramacao = descricaoProgramacao;
    }

    public BigDecimal getPrecoAtual() {
        return precoAtual;
    }

    public void setPrecoAtual(BigDecimal precoAtual) {
        this.precoAtual = precoAtual;
    }

    public BigDecimal getPrecoNovo() {
        return precoNovo;
    }

    public void setPrecoNovo(BigDecimal precoNovo) {
        this.precoNovo = precoNovo;
    }

    public StatusProgramacaoAlteracaoPreco getStatus() {
        return status;
    }

    public void setStatus(StatusProgramacaoAlteracaoPreco status) {
        this.status = status;
    }

    public String getUsuarioConferencia() {
        return usuarioConferencia;
    }

    public void setUsuarioConferencia(String usuarioConferencia) {
        this.usuarioConferencia = usuarioConferencia;
    }

    public LocalDate getDataConferencia() {
        return dataConferencia;
    }

    public void setDataConferencia(LocalDate dataConferencia) {
        this.dataConferencia = dataConferencia;
    }

    public String getUsuarioLiberacao() {
        return usuarioLiberacao;
    }

    public void setUsuarioLiberacao(String usuarioLiberacao) {
        this.usuarioLiberacao = usuarioLiberacao;
    }

    public LocalDate getDataLiberacao() {
        return dataLiberacao;
    }

    public void setDataLiberacao(LocalDate dataLiberacao) {
        this.dataLiberacao = dataLiberacao;
    }
}
