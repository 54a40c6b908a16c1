/*
 * Gathers the filters of an account search: order type, date period, statuses, branch, page,
 * client name, phone and document, situation and integration type. It also holds scheduling and
 * delivery windows, counter pickup and the sort. A new instance has every filter null, pagina 0,
 * ordenacaoDescendente false and tipoOrdenacao ABERTURA. Nothing here checks that an initial bound
 * comes before its final one.
 */
package evlarix.pojo;

import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusAguardarVenda;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

// Filtros da consulta de contas do gourmet
public class ParametrosConsultaConta {

    private TipoPedidoEvlarix tipo;
    /**
     * Day bounds as LocalDate, unlike the scheduling and delivery windows, which carry a time of
     * day.
     */
    private LocalDate periodoFinal;
    private LocalDate periodoInicial;
    private StatusAguardarVenda statusAguardarVenda;
    /**
     * Several statuses can be given at once; the setter stores the list as passed, without copying
     * it.
     */
    private List<StatusContaCliente> status;
    private Long idFilial;
    /**
     * Primitive, so an unset page reads 0.
     */
    private int pagina;
    private String nomeCliente;
    private String telefoneCliente;
    private String documentoCliente;
    private SituacaoEvlarix situacao;
    private TipoIntegracaoEvlarix tipoIntegracao;
    /**
     * Scheduling window as date and time; each bound is set on its own, so either may be null.
     */
    private LocalDateTime agendamentoInicial;
    private LocalDateTime agendamentoFinal;
    /**
     * Delivery window, set like the scheduling window, with each bound independent.
     */
    private LocalDateTime entregaInicial;
    private LocalDateTime entregaFinal;
    /**
     * EnumSimNao instead of boolean, so a null value stays distinct from an explicit yes or no.
     */
    private EnumSimNao retiradaBalcao;
    /**
     * False unless set, meaning the search is not sorted descending.
     */
    private boolean ordenacaoDescendente;
    /**
     * Starts as ABERTURA, the only field here with a preset value.
     */
    private TipoOrdenacao tipoOrdenacao = TipoOrdenacao.ABERTURA;

    /**
     * The two sort keys the search accepts, chosen through tipoOrdenacao.
     */
    public enum TipoOrdenacao {
        ABERTURA,
        AGENDAMENTO
    }

    public TipoPedidoEvlarix getTipo() {
        return tipo;
    }

    public void setTipo(TipoPedidoEvlarix tipo) {
        this.tipo = tipo;
    }

    public LocalDate getPeriodoFinal() {
        return periodoFinal;
    }

    public void setPeriodoFinal(LocalDate periodoFinal) {
        this.periodoFinal = periodoFinal;
    }

    public LocalDate getPeriodoInicial() {
        return periodoInicial;
    }

    public void setPeriodoInicial(LocalDate periodoInicial) {
        this.periodoInicial = periodoInicial;
    }

    public StatusAguardarVenda getStatusAguardarVenda() {
        return statusAguardarVenda;
    }

    public void setStatusAguardarVenda(StatusAguardarVenda statusAguardarVenda) {
        this.statusAguardarVenda = statusAguardarVenda;
    }

    public List<StatusContaCliente> getStatus() {
        return status;
    }

    public void setStatus(List<StatusContaCliente> status) {
        this.status = status;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long idFilial) {
        this.idFilial = idFilial;
    }

    public int getPagina() {
        return pagina;
    }

    public void setPagina(int pagina) {
        this.pagina = pagina;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    public String getTelefoneCliente() {
        return telefoneCliente;
    }

    public void setTelefoneCliente(String telefoneCliente) {
        this.telefoneCliente = telefoneCliente;
    }

    public String getDocumentoCliente() {
        return documentoCliente;
    }

    public void setDocumentoCliente(String documentoCliente) {
        this.documentoCliente = documentoCliente;
    }

    public SituacaoEvlarix getSituacao() {
        return situacao;
    }

    public void setSituacao(SituacaoEvlarix situacao) {
        this.situacao = situacao;
    }

    public TipoIntegracaoEvlarix getTipoIntegracao() {
        return tipoIntegracao;
    }

    public void setTipoIntegracao(TipoIntegracaoEvlarix tipoIntegracao) {
        this.tipoIntegracao = tipoIntegracao;
    }

    public LocalDateTime getAgendamentoInicial() {
        return agendamentoInicial;
    }

    public void setAgendamentoInicial(LocalDateTime agendamentoInicial) {
        this.agendamentoInicial = agendamentoInicial;
    }

    public LocalDateTime getAgendamentoFinal() {
        return agendamentoFinal;
    }

    public void setAgendamentoFinal(LocalDateTime agendamentoFinal) {
        this.agendamentoFinal = agendamentoFinal;
    }

    public LocalDateTime getEntregaInicial() {
        return entregaInicial;
    }

    public void setEntregaInicial(LocalDateTime entregaInicial) {
        this.entregaInicial = entregaInicial;
    }

    public LocalDateTime getEntregaFinal() {
        return entregaFinal;
    }

    public void setEntregaFinal(LocalDateTime entregaFinal) {
        this.entregaFinal = entregaFinal;
    }

    public EnumSimNao getRetiradaBalcao() {
        return retiradaBalcao;
    }

    public void setRetiradaBalcao(EnumSimNao retiradaBalcao) {
        this.retiradaBalcao = retiradaBalcao;
    }

    public boolean isOrdenacaoDescendente() {
        return ordenacaoDescendente;
    }

    public void setOrdenacaoDescendente(boolean ordenacaoDescendente) {
        this.ordenacaoDescendente = ordenacaoDescendente;
    }

    public TipoOrdenacao getTipoOrdenacao() {
        return tipoOrdenacao;
    }

    public void setTipoOrdenacao(TipoOrdenacao tipoOrdenacao) {
        this.tipoOrdenacao = tipoOrdenacao;
    }
}
