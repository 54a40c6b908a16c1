/*
 * Carries one financial event with what posting it needs. Header values include dates, history,
 * value, entity, status and origin. For juros, multa, desconto and acréscimo there are plano de
 * contas ids, TipoRateioCentroCusto values and CentroCustoRateio lists, and FinanceiroDado lists
 * hold the documents and destinations. Callers use either the header constructor or the no-arg one
 * with setters, then append through addDocumento and addListaDestinos. origem and tipoOrigem are
 * one value under two names, and tipo and status are stored as text, with Integer overloads that
 * turn a code into its decimal string.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.TipoRateioCentroCusto;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.financeiro.CentroCustoRateio;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class EventoFinanceiro extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Juros, multa, desconto and acréscimo each have a plano de contas id here, a
     * TipoRateioCentroCusto and a CentroCustoRateio list; each stays null until its setter runs.
     */
    private Long idPlanoContasJuros;
    private Long idPlanoContasMulta;
    private Long idPlanoContasDesconto;
    private Long idPlanoContasAcrescimo;
    @BDTransient
    private List<FinanceiroDado> listaDestinos = new ArrayList<>();
    private Integer tipoevento;
    @BDTransient
    private List<FinanceiroDado> listaDocumentos = new ArrayList<>();
    private BigDecimal valor;
    /**
     * Separate from trocaEndosso: each flag has its own accessors and nothing here links the two.
     */
    private boolean eventoGravadoTrocaEndosso;
    /**
     * Twin of origem: the constructor and setTipoOrigem always write both, and each getter returns
     * the other when its own is null.
     */
    private Integer tipoOrigem;
    private Long idOrigem;
    private Integer origem;
    /**
     * Kept as text; setTipo(Integer) stores the decimal form, so setTipo(2) and setTipo("2") leave
     * the same value.
     */
    private String tipo;
    private Long idUsuario;
    /**
     * Also kept as text with an Integer overload, and a null Integer clears it to null.
     */
    private String status;
    private Long idNovoTipoCobranca;
    @BDTransient
    private List<CentroCustoRateio> rateiosDesconto;
    private String historico;
    private Long idEntidade;
    /**
     * Carries a date and a time, while dataEvento holds a date only; the class never derives one
     * from the other.
     */
    private LocalDateTime lancamento;
    private Long idFilial;
    private List<CentroCustoRateio> rateiosNotaFiscal;
    private List<CentroCustoRateio> rateiosConhecimento;
    private boolean naoBaixarDocumentos;
    private boolean trocaEndosso;
    private boolean efetivacaoDescontoTitulo;
    private LocalDate dataEvento;
    private String observacaoRecibo;
    private boolean impressaoRecido;
    private boolean lancamentoAutomatico;
    /**
     * These four fields hold the rateio type chosen for each of juros, multa, desconto and
     * acréscimo.
     */
    private TipoRateioCentroCusto tipoRateioJuros;
    private TipoRateioCentroCusto tipoRateioMulta;
    private TipoRateioCentroCusto tipoRateioDesconto;
    private TipoRateioCentroCusto tipoRateioAcrescimo;
    private Long idNovoPortador;
    private List<CentroCustoRateio> rateiosJuros;
    private List<CentroCustoRateio> rateiosMulta;
    private List<CentroCustoRateio> rateiosAcrescimo;
    private boolean lancamentoManualDesconto;
    private boolean gerarRegistroAuditoriaLancamentos;
    private TipoRateioCentroCusto tipoRateioConhecimento;


    /**
     * Leaves every field at its default: the two FinanceiroDado lists empty, the other objects
     * null and the booleans false.
     */
    public EventoFinanceiro() {
    }

    /**
     * Evento com os dados do cabecalho: lancamento, data do evento, historico, origem, valor, entidade, status, id da origem,
     * usuario, tipo financeiro (receber/pagar) e tipo do evento.
     */
    public EventoFinanceiro(LocalDateTime lancamento, LocalDate dataEvento, String historico, Integer origem, BigDecimal valor,
            Long idEntidade, String status, Long idOrigem, Long idUsuario, String tipo, Integer tipoEvento) {
        this.lancamento = lancamento;
        this.dataEvento = dataEvento;
        this.historico = historico;
        this.origem = origem;
        // tipoOrigem takes the same origem argument, so getTipoOrigem and getOrigem agree from the
        // start.
        this.tipoOrigem = origem;
        this.valor = valor;
        this.idEntidade = idEntidade;
        this.status = status;
        this.idOrigem = idOrigem;
        this.idUsuario = idUsuario;
        this.tipo = tipo;
        this.tipoevento = tipoEvento;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdPlanoContasJuros() {
        return idPlanoContasJuros;
    }

    public void setIdPlanoContasJuros(Long valor) {
        idPlanoContasJuros = valor;
    }

    public Long getIdPlanoContasMulta() {
        return idPlanoContasMulta;
    }

    public void setIdPlanoContasMulta(Long valor) {
        idPlanoContasMulta = valor;
    }

    public Long getIdPlanoContasDesconto() {
        return idPlanoContasDesconto;
    }

    public void setIdPlanoContasDesconto(Long valor) {
        idPlanoContasDesconto = valor;
    }

    public Long getIdPlanoContasAcrescimo() {
        return idPlanoContasAcrescimo;
    }

    public void setIdPlanoContasAcrescimo(Long valor) {
        idPlanoContasAcrescimo = valor;
    }

    public List<FinanceiroDado> getListaDestinos() {
        // Returns the held list itself, not a copy, so adding or removing through it changes this
        // event's destinations.
        return listaDestinos;
    }

    public void setListaDestinos(List<FinanceiroDado> valor) {
        listaDestinos = valor;
    }

    public Integer getTipoevento() {
        return tipoevento;
    }

    public void setTipoevento(Integer valor) {
        tipoevento = valor;
    }

    public List<FinanceiroDado> getListaDocumentos() {
        // Also the live list, shared with the caller.
        return listaDocumentos;
    }

    public void setListaDocumentos(List<FinanceiroDado> valor) {
        listaDocumentos = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        // The amount is stored as given; no scale or sign is enforced here.
        this.valor = valor;
    }

    public boolean isEventoGravadoTrocaEndosso() {
        return eventoGravadoTrocaEndosso;
    }

    public void setEventoGravadoTrocaEndosso(boolean valor) {
        eventoGravadoTrocaEndosso = valor;
    }

    public Integer getTipoOrigem() {
        // Falls back to origem when tipoOrigem is null: tipoOrigem null and origem 3 give 3, and
        // both null give null.
        return tipoOrigem != null ? tipoOrigem : origem;
    }

    public void setTipoOrigem(Integer valor) {
        // Writing both keeps the pair equal, so getOrigem returns this value afterwards.
        tipoOrigem = valor;
        origem = valor;
    }

    public Long getIdOrigem() {
        return idOrigem;
    }

    public void setIdOrigem(Long valor) {
        idOrigem = valor;
    }

    /** Origem do evento: a mesma informada como tipo de origem (setTipoOrigem). */
    public Integer getOrigem() {
        // Mirror of getTipoOrigem: origem first, then tipoOrigem when origem is null.
        return origem != null ? origem : tipoOrigem;
    }

    /** Tipo financeiro do evento (receber/pagar), pelo codigo. */
    public String getTipo() {
        return tipo;
    }

    public void setTipo(Integer valor) {
        // A null Integer clears the field, and any other value goes through String.valueOf, so 1
        // becomes "1". A bare null argument matches both overloads and does not compile, so it
        // needs a cast.
        tipo = valor == null ? null : String.valueOf(valor);
    }

    public void setTipo(String valor) {
        tipo = valor;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(Integer valor) {
        // Same conversion as setTipo(Integer): 5 becomes "5" and null stays null.
        status = valor == null ? null : String.valueOf(valor);
    }

    public void setStatus(String valor) {
        status = valor;
    }

    public Long getIdNovoTipoCobranca() {
        return idNovoTipoCobranca;
    }

    public void setIdNovoTipoCobranca(Long valor) {
        idNovoTipoCobranca = valor;
    }

    public void setEfetivacaodescontotitulo(boolean valor) {
        // Writes the field that isEfetivacaoDescontoTitulo reads, even though the two names differ
        // in letter case.
        efetivacaoDescontoTitulo = valor;
    }

    public List<CentroCustoRateio> getRateiosDesconto() {
        return rateiosDesconto;
    }

    public void setRateiosDesconto(List<CentroCustoRateio> valor) {
        rateiosDesconto = valor;
    }

    public void setRateiosJuros(List<CentroCustoRateio> valor) {
        rateiosJuros = valor;
    }

    public void setRateiosMulta(List<CentroCustoRateio> valor) {
        rateiosMulta = valor;
    }

    public void setObservacaoRecibo(String valor) {
        observacaoRecibo = valor;
    }

    public String getHistorico() {
        return historico;
    }

    public void setHistorico(String valor) {
        historico = valor;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public void setIdEntidade(Long valor) {
        idEntidade = valor;
    }

    public LocalDateTime getLancamento() {
        return lancamento;
    }

    public void setLancamento(LocalDateTime valor) {
        lancamento = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public List<CentroCustoRateio> getRateiosNotaFiscal() {
        return rateiosNotaFiscal;
    }

    public void setRateiosNotaFiscal(List<CentroCustoRateio> valor) {
        rateiosNotaFiscal = valor;
    }

    public List<CentroCustoRateio> getRateiosConhecimento() {
        return rateiosConhecimento;
    }

    public boolean isNaoBaixarDocumentos() {
        return naoBaixarDocumentos;
    }

    public boolean isTrocaEndosso() {
        return trocaEndosso;
    }

    public void setTrocaEndosso(boolean valor) {
        trocaEndosso = valor;
    }

    public boolean isEfetivacaoDescontoTitulo() {
        return efetivacaoDescontoTitulo;
    }

    public LocalDate getDataEvento() {
        return dataEvento;
    }

    public void setDataEvento(LocalDate valor) {
        dataEvento = valor;
    }

    public String getObservacaoRecibo() {
        return observacaoRecibo;
    }

    public void setImpressaoRecido(boolean valor) {
        impressaoRecido = valor;
    }

    public boolean isLancamentoAutomatico() {
        return lancamentoAutomatico;
    }

    public void setLancamentoAutomatico(boolean valor) {
        lancamentoAutomatico = valor;
    }

    public TipoRateioCentroCusto getTipoRateioJuros() {
        return tipoRateioJuros;
    }

    public void setTipoRateioJuros(TipoRateioCentroCusto valor) {
        tipoRateioJuros = valor;
    }

    public TipoRateioCentroCusto getTipoRateioMulta() {
        return tipoRateioMulta;
    }

    public void setTipoRateioMulta(TipoRateioCentroCusto valor) {
        tipoRateioMulta = valor;
    }

    public TipoRateioCentroCusto getTipoRateioDesconto() {
        return tipoRateioDesconto;
    }

    public void setTipoRateioDesconto(TipoRateioCentroCusto valor) {
        tipoRateioDesconto = valor;
    }

    public TipoRateioCentroCusto getTipoRateioAcrescimo() {
        return tipoRateioAcrescimo;
    }

    public void setTipoRateioAcrescimo(TipoRateioCentroCusto valor) {
        tipoRateioAcrescimo = valor;
    }

    public Long getIdNovoPortador() {
        return idNovoPortador;
    }

    public List<CentroCustoRateio> getRateiosJuros() {
        return rateiosJuros;
    }

    public List<CentroCustoRateio> getRateiosMulta() {
        return rateiosMulta;
    }

    public List<CentroCustoRateio> getRateiosAcrescimo() {
        return rateiosAcrescimo;
    }

    public void setRateiosAcrescimo(List<CentroCustoRateio> valor) {
        rateiosAcrescimo = valor;
    }

    public boolean isLancamentoManualDesconto() {
        return lancamentoManualDesconto;
    }

    public void setLancamentoManualDesconto(boolean valor) {
        lancamentoManualDesconto = valor;
    }

    public boolean isGerarRegistroAuditoriaLancamentos() {
        return gerarRegistroAuditoriaLancamentos;
    }

    public void addDocumento(FinanceiroDado valor) {
        // Recreates the list when setListaDocumentos left it null, so adding after a null set
        // still works. Items are appended in call order and duplicates are kept.
        if (listaDocumentos == null) {
            listaDocumentos = new ArrayList<>();
        }
        // The list may be the very one a caller passed to setListaDocumentos, and then the added
        // item shows up in that caller's list too.
        listaDocumentos.add(valor);
    }

    public void addListaDestinos(FinanceiroDado valor) {
        // Same lazy creation as addDocumento, for the destinations list.
        if (listaDestinos == null) {
            listaDestinos = new ArrayList<>();
        }
        listaDestinos.add(valor);
    }

    public int sizeListaDestinos() {
        // Counts a null list as 0 entries, like an empty one, so callers need no null check.
        return listaDestinos == null ? 0 : listaDestinos.size();
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setTipoRateioConhecimento(TipoRateioCentroCusto valor) {
        tipoRateioConhecimento = valor;
    }

    public void setRateiosConhecimento(List<CentroCustoRateio> valor) {
        rateiosConhecimento = valor;
    }

    public void setNaoBaixarDocumentos(boolean valor) {
        naoBaixarDocumentos = valor;
    }

    public void setIdNovoPortador(Long valor) {
        idNovoPortador = valor;
    }
}
