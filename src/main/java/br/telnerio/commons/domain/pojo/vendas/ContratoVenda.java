/*
 * Carries one sales contract's data: its identity and client, type, billing dates and amounts,
 * lifecycle status and dates, and the list of ContratoVendaItem rows it bills. Beyond plain
 * accessors, only a few members hold logic: itens starts empty and getItens recreates it if it was
 * set to null, getDataParaUltimoFaturamento falls back to dataFinal, and some fields start with
 * defaults instead of null. Money uses BigDecimal and dates use LocalDate, so no time of day or
 * zone is kept. No rule ties fields together, so callers keep dates and totals consistent
 * themselves.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class ContratoVenda extends AbstractPojo {

    /**
     * Fixed so Java serialization accepts saved forms of this class across builds; changing it
     * makes earlier serialized instances fail to load.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigo;
    private String chaveAtivacao;
    private Long idCliente;
    /**
     * Primitive long, so a contract whose type was never set reads as 0 rather than null, and code
     * looking for a missing type has to test for 0.
     */
    private long idTipoContrato;
    private String extra12;
    private String clienteFinal;
    /**
     * Also a primitive long defaulting to 0, unlike the nullable Long ids around it.
     */
    private long idGerenteContasCriacao;
    private String extra8;
    @BDTransient
    private List<ContratoVendaItem> itens = new ArrayList<>();
    private Integer quantidadeUsuarios;
    private boolean selecionado;
    /**
     * Starts at BigDecimal.ZERO, so an unpriced contract adds up as zero instead of throwing
     * NullPointerException; calling setValorParaFaturar(null) removes that guarantee.
     */
    private BigDecimal valorParaFaturar = BigDecimal.ZERO;
    private LocalDate dataVencimentoDocumento;
    private String nomeTipoContrato;
    private String nomeCliente;
    private LocalDate dataInicial;
    private Integer diaFaturamento;
    private LocalDate dataParaPrimeiroFaturamento;
    private LocalDate dataUltimoFaturamento;
    private LocalDate dataParaUltimoFaturamento;
    /**
     * Also starts at zero, while valorTotal below starts null, so arithmetic on valorTotal needs a
     * null check that valorReajustado does not.
     */
    private BigDecimal valorReajustado = BigDecimal.ZERO;
    private BigDecimal valorTotal;
    private LocalDate dataReajustada;
    private LocalDate dataEncerramento;
    private LocalDate dataReativacao;
    private LocalDate dataBloqueio;
    private LocalDate dataLiberacao;
    private LocalDate dataFinal;
    /**
     * New contracts start ABERTO; setStatus accepts any value, including null, with no check on
     * which change is allowed.
     */
    private StatusContrato status = StatusContrato.ABERTO;
    private LocalDate dataUltimoReajuste;
    private String codigoCliente;
    private String extra10;
    /**
     * The getter returns and the setter stores this same array, so a caller that edits the
     * returned bytes also changes the contract's file.
     */
    private byte[] arquivoContrato;
    private String cpfCnpjClienteFinal;
    private Long idUsuarioCriacao;
    private Long idUsuarioMigracao;
    private Long idContratoOrigem;
    private Long idContratoDestino;
    private Long idFilial;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getChaveAtivacao() {
        return chaveAtivacao;
    }

    public void setChaveAtivacao(String valor) {
        chaveAtivacao = valor;
    }

    public Long getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(Long valor) {
        idCliente = valor;
    }

    public long getIdTipoContrato() {
        return idTipoContrato;
    }

    public void setIdTipoContrato(long valor) {
        idTipoContrato = valor;
    }

    public void setExtra12(String valor) {
        extra12 = valor;
    }

    public String getClienteFinal() {
        return clienteFinal;
    }

    public void setClienteFinal(String valor) {
        clienteFinal = valor;
    }

    public void setIdGerenteContasCriacao(long valor) {
        idGerenteContasCriacao = valor;
    }

    public void setExtra8(String valor) {
        extra8 = valor;
    }

    /**
     * Returns the live list and never null: if setItens(null) cleared the field, a new empty list
     * is created and kept, so anything added to the result reaches this contract.
     */
    public List<ContratoVendaItem> getItens() {
        if (itens == null) {
            itens = new ArrayList<>();
        }
        return itens;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show up through
     * getItens; null is accepted and lasts until the next getItens call replaces it.
     */
    public void setItens(List<ContratoVendaItem> valor) {
        itens = valor;
    }

    public Integer getQuantidadeUsuarios() {
        return quantidadeUsuarios;
    }

    public void setQuantidadeUsuarios(Integer valor) {
        quantidadeUsuarios = valor;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean valor) {
        selecionado = valor;
    }

    public BigDecimal getValorParaFaturar() {
        return valorParaFaturar;
    }

    public void setValorParaFaturar(BigDecimal valor) {
        valorParaFaturar = valor;
    }

    public LocalDate getDataVencimentoDocumento() {
        return dataVencimentoDocumento;
    }

    public void setDataVencimentoDocumento(LocalDate valor) {
        dataVencimentoDocumento = valor;
    }

    public String getNomeTipoContrato() {
        return nomeTipoContrato;
    }

    public void setNomeTipoContrato(String valor) {
        nomeTipoContrato = valor;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String valor) {
        nomeCliente = valor;
    }

    public LocalDate getDataInicial() {
        return dataInicial;
    }

    public Integer getDiaFaturamento() {
        return diaFaturamento;
    }

    public void setDiaFaturamento(Integer valor) {
        diaFaturamento = valor;
    }

    public LocalDate getDataParaPrimeiroFaturamento() {
        return dataParaPrimeiroFaturamento;
    }

    public LocalDate getDataUltimoFaturamento() {
        return dataUltimoFaturamento;
    }

    public void setDataUltimoFaturamento(LocalDate valor) {
        dataUltimoFaturamento = valor;
    }

    /** Data ate a qual o contrato e faturado: a data final do contrato (estendida pela prorrogacao). */
    public LocalDate getDataParaUltimoFaturamento() {
        // A stored dataParaUltimoFaturamento wins; when it is null the result is dataFinal, and
        // when both are null the result is null, so callers comparing dates must handle null.
        return dataParaUltimoFaturamento != null ? dataParaUltimoFaturamento : dataFinal;
    }

    public BigDecimal getValorReajustado() {
        return valorReajustado;
    }

    public void setValorReajustado(BigDecimal valor) {
        valorReajustado = valor;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valor) {
        valorTotal = valor;
    }

    public LocalDate getDataReajustada() {
        return dataReajustada;
    }

    public LocalDate getDataEncerramento() {
        return dataEncerramento;
    }

    public void setDataEncerramento(LocalDate valor) {
        dataEncerramento = valor;
    }

    public void setDataReativacao(LocalDate valor) {
        dataReativacao = valor;
    }

    public LocalDate getDataBloqueio() {
        return dataBloqueio;
    }

    public void setDataBloqueio(LocalDate valor) {
        dataBloqueio = valor;
    }

    public LocalDate getDataLiberacao() {
        return dataLiberacao;
    }

    public void setDataLiberacao(LocalDate valor) {
        dataLiberacao = valor;
    }

    public LocalDate getDataFinal() {
        return dataFinal;
    }

    /**
     * Also changes what getDataParaUltimoFaturamento returns whenever no separate last billing
     * date is stored, since that getter falls back to this field.
     */
    public void setDataFinal(LocalDate valor) {
        dataFinal = valor;
    }

    public StatusContrato getStatus() {
        return status;
    }

    public LocalDate getDataUltimoReajuste() {
        return dataUltimoReajuste;
    }

    public void setCodigoCliente(String valor) {
        codigoCliente = valor;
    }

    public void setExtra10(String valor) {
        extra10 = valor;
    }

    public byte[] getArquivoContrato() {
        return arquivoContrato;
    }

    public void setArquivoContrato(byte[] valor) {
        arquivoContrato = valor;
    }

    public String getCpfCnpjClienteFinal() {
        return cpfCnpjClienteFinal;
    }

    public void setCpfCnpjClienteFinal(String valor) {
        cpfCnpjClienteFinal = valor;
    }

    public Long getIdUsuarioCriacao() {
        return idUsuarioCriacao;
    }

    public Long getIdUsuarioMigracao() {
        return idUsuarioMigracao;
    }

    public Long getIdContratoOrigem() {
        return idContratoOrigem;
    }

    public Long getIdContratoDestino() {
        return idContratoDestino;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setStatus(StatusContrato valor) {
        status = valor;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public void setDataInicial(LocalDate valor) {
        dataInicial = valor;
    }
}
