/*
 * Holds one mutable account record: its identity (id, hash), the amounts paid by each method, the
 * timestamps of each order stage, a delivery address, integration identifiers and several status
 * enums, plus in-memory lists of items, payments, vouchers, extra fees and partial payments. Most
 * members are plain accessors. Many getters replace a null field with a default (zero, 1, an empty
 * string, a new list, SEM_INTEGRACAO) and store it, so a read can change the object and a later
 * serialization sees the default. Some setters pass their input through Util helpers before
 * storing it. A few methods derive state from the fields: closed, grouping, open partial payment,
 * and time spent in the current stage.
 */
package evlarix.pojo;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.annotations.BDColuna;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.StatusAgrupadorConta;
import br.telnerio.commons.domain.pojo.enuns.StatusSincEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusAguardarVenda;
import br.telnerio.commons.domain.pojo.integracao.ControllerBIInterface;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import evlarix.deserialize.SituacaoEvlarixDeserializer;
import evlarix.deserialize.StatusContaClienteDeserializer;
import evlarix.deserialize.StatusSincEvlarixDeserializer;
import evlarix.deserialize.TipoPedidoEvlarixDeserializer;
import evlarix.serialize.SituacaoEvlarixSerializer;
import evlarix.serialize.StatusContaClienteSerializer;
import evlarix.serialize.StatusSincEvlarixSerializer;
import evlarix.serialize.TipoPedidoEvlarixSerializer;

import unnamed.XorStringDecoderB;

public class ContaCliente extends AbstractPojo implements ControllerBIInterface {

    /**
     * The equals and hashCode methods behave differently depending on whether this field is set:
     * with an id the object is compared by value, without one only by reference.
     */
    private Long id;
    /**
     * A UUID identifier kept apart from id; toString prints both of them.
     */
    private UUID hash;

    /**
     * BDColuna gives this field the stored column name numeromesa, which differs from the field
     * name.
     */
    @BDColuna(nome = "numeromesa")
    private Long numeroConta;
    private Long idGarcom;
    private LocalDate data;
    private LocalDateTime horaAbertura;
    private LocalDateTime horaUltimoConsumo;
    private LocalDateTime horaFechamento;

    /**
     * The getters for these amounts turn a null into BigDecimal.ZERO and store it. The exception
     * is valorCombinado, which stays null until it is set.
     */
    private BigDecimal valorTotal;
    private BigDecimal valorDinheiro;
    private BigDecimal valorCartao;
    private BigDecimal valorCheque;
    private BigDecimal valorOutros;
    private BigDecimal valorPix;
    private BigDecimal valorCarteiraDigital;
    private BigDecimal valorCrediario;
    private BigDecimal valorCombinado;
    private BigDecimal valorTroco;
    private BigDecimal desconto;

    /**
     * May be null in the field, but getNumeroPessoas reports 1 in that case and writes the 1 back.
     */
    private Integer numeroPessoas;
    private boolean cupomCancelado;
    private Integer ecf;
    private Integer cer;
    private Integer cooConferencia;
    private String ecfConferencia;
    private Integer cooCupom;
    private String ecfCupom;

    private Long idCliente;
    private String codigoCliente;
    private String nomeCliente;
    private boolean consumidorIdentificado;
    private String telefone;
    private String documento;
    private String endereco;
    private String enderecoNumero;
    private String enderecoComplemento;
    private String enderecoBairro;
    private String enderecoReferencia;
    private Long idEntregador;

    /**
     * Per-stage timestamps with no defaults; getTotalTime reads horaPronto or horaEmEntrega
     * depending on situacao.
     */
    private LocalDateTime horaPedidoEfetuado;
    private LocalDateTime horaEmPreparo;
    private LocalDateTime horaPronto;
    private LocalDateTime horaEmEntrega;
    private LocalDateTime horaEntregue;

    private Long idFilial;
    private String cnpjFilial;
    private Long idUsuario;
    /**
     * Jackson reads and writes this field through the named serializer and deserializer classes
     * instead of its default enum handling. The same pairing is used for situacao, status and
     * statusSinc.
     */
    @JsonSerialize(using = TipoPedidoEvlarixSerializer.class)
    @JsonDeserialize(using = TipoPedidoEvlarixDeserializer.class)
    private TipoPedidoEvlarix tipoPedido;
    @JsonSerialize(using = SituacaoEvlarixSerializer.class)
    @JsonDeserialize(using = SituacaoEvlarixDeserializer.class)
    private SituacaoEvlarix situacao;
    /**
     * isFechada reads this field through getStatus; a null status counts as not closed.
     */
    @JsonSerialize(using = StatusContaClienteSerializer.class)
    @JsonDeserialize(using = StatusContaClienteDeserializer.class)
    private StatusContaCliente status;
    @JsonSerialize(using = StatusSincEvlarixSerializer.class)
    @JsonDeserialize(using = StatusSincEvlarixDeserializer.class)
    private StatusSincEvlarix statusSinc;
    private BigDecimal valorEntrega;
    private String obs;
    private Long hashPaf;
    private boolean semTaxaServico;
    private boolean semCouvert;
    private BigDecimal valorTaxaServico;
    private BigDecimal valorCouvertArtistico;
    private Long idEntrega;
    private boolean retiradaNoBalcao;
    private boolean abertaOffline;
    private boolean retiraBalcaoDepois;
    private boolean paraViagem;
    private String motivoCancelamento;
    private Long hashPafNfce;
    private BigDecimal valorMaximoCouvert;
    private String localizerIdIfood;
    private boolean entreguePeloIfood;
    private BigDecimal valorPrepago;
    private BigDecimal valorPendente;
    private BigDecimal valorAcrescimo;
    private LocalDateTime previsaoEntrega;
    private LocalDateTime previsaoRetirada;
    private String localRetirada;
    private String localEntrega;
    private LocalDateTime inicioAgendamento;
    private LocalDateTime fimAgendamento;
    private LocalDateTime inicioPreparo;
    /**
     * A null here is reported as SEM_INTEGRACAO by getTipoIntegracao, which also stores it.
     */
    private TipoIntegracaoEvlarix tipoIntegracao;
    private String nomeIntegracao;
    private String orderIdIntegracao;
    private String orderNumberIntegracao;
    /**
     * getTimestampAlteracao reports a null as 0 and stores it.
     */
    private Long timestampAlteracao;
    private Long pauta;
    private String usuarioQueFechouAConta;
    private Long mesaComanda;
    /**
     * isAgrupando needs this to be AGRUPANDO and mesaComanda to be set at the same time.
     */
    private StatusAgrupadorConta statusAgrupador;
    private boolean continuarAgrupando;
    private UUID hashUniao;
    private String usuarioParceiroIntegracao;
    private BigDecimal valorPagamentoParcial;
    private StatusAguardarVenda statusAguardarVenda;
    private UUID hashContaRecuperada;
    private StatusAgendamentoPedido statusAgendamento;
    private BigDecimal descontoPautaPrecos;
    private BigDecimal acrescimoPautaPrecos;
    private Long idCategoriaCliente;
    private boolean pautaUnica;
    private StatusReplicacaoServidorPrimario replicacaoPrimario;
    private boolean emitirNfe;

    /**
     * The fields from here on carry BDTransient, unlike those above. Of the lists, only itens and
     * pagamentosParciais are created empty by their getters; taxasAdicionais, pagamentos and
     * vouchers can be returned as null.
     */
    @BDTransient
    private List<TaxaAdicionalEvlarix> taxasAdicionais;
    @BDTransient
    private List<PagamentoPedidoEvlarix> pagamentos;
    @BDTransient
    private List<VoucherPedidoEvlarix> vouchers;
    @BDTransient
    private List<ContaClienteItem> itens;
    @BDTransient
    private List<PagamentoParcial> pagamentosParciais;
    @BDTransient
    private String cepCliente;
    @BDTransient
    private boolean selecionada;
    @BDTransient
    private Long numeroContaOrigemDivisao;
    @BDTransient
    private int numeroPessoasContaOrigemDivisao;
    @BDTransient
    private BigDecimal totalDescontoDosItens;
    @BDTransient
    private String descricaoSituacao;
    /**
     * Has no null default, unlike valorTotal, so callers of getValorSubTotal must handle null.
     */
    @BDTransient
    private BigDecimal valorSubTotal;
    @BDTransient
    private Long codigoPontoImpressao;
    @BDTransient
    private String bairroCliente;
    @BDTransient
    private String cidadeCliente;
    @BDTransient
    private Entidade cliente;

    /**
     * The id feeds hashCode, so changing it on an instance already held in a HashSet or HashMap
     * key moves its hash and leaves the entry unreachable.
     */
    @Override
    public void setId(Long valor) {
        this.id = valor;
    }

    @Override
    public Long getId() {
        return this.id;
    }

    /**
     * An instanceof test is used, so subclasses can match. An instance with a null id equals only
     * itself. Example: two objects both with id 5 are equal even if every other field differs,
     * while two unsaved objects are never equal to each other.
     */
    @Override
    public boolean equals(Object outro) {
        return this == outro || (outro instanceof ContaCliente && id != null && id.equals(((ContaCliente) outro).id));
    }

    /**
     * Consistent with equals: equal ids give equal hashes. With no id, the identity hash keeps
     * each unsaved instance distinct.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }

    /**
     * Only delegates to the superclass; the override exists to carry JsonIgnore, so Jackson leaves
     * the codigo property out of the JSON.
     */
    @JsonIgnore
    @Override
    public Object getCodigo() {
        return super.getCodigo();
    }

    public UUID getHash() {
        return this.hash;
    }

    public void setHash(UUID valor) {
        this.hash = valor;
    }

    public Long getNumeroConta() {
        return this.numeroConta;
    }

    public void setNumeroConta(Long valor) {
        this.numeroConta = valor;
    }

    public Long getIdGarcom() {
        return this.idGarcom;
    }

    public void setIdGarcom(Long valor) {
        this.idGarcom = valor;
    }

    public Long getIdCliente() {
        return this.idCliente;
    }

    public void setIdCliente(Long valor) {
        this.idCliente = valor;
    }

    public String getCodigoCliente() {
        return this.codigoCliente;
    }

    public void setCodigoCliente(String valor) {
        this.codigoCliente = valor;
    }

    /**
     * Overrides a supertype getter, so its LocalDate return type is fixed by that contract.
     */
    @Override
    public LocalDate getData() {
        return this.data;
    }

    public void setData(LocalDate valor) {
        this.data = valor;
    }

    public LocalDateTime getHoraAbertura() {
        return this.horaAbertura;
    }

    public void setHoraAbertura(LocalDateTime valor) {
        this.horaAbertura = valor;
    }

    public LocalDateTime getHoraUltimoConsumo() {
        return this.horaUltimoConsumo;
    }

    public void setHoraUltimoConsumo(LocalDateTime valor) {
        this.horaUltimoConsumo = valor;
    }

    public LocalDateTime getHoraFechamento() {
        return this.horaFechamento;
    }

    public void setHoraFechamento(LocalDateTime valor) {
        this.horaFechamento = valor;
    }

    /**
     * Accepts null; getNumeroPessoas turns a stored null into 1 on the next read.
     */
    public void setNumeroPessoas(Integer valor) {
        this.numeroPessoas = valor;
    }

    public boolean isCupomCancelado() {
        return this.cupomCancelado;
    }

    public void setCupomCancelado(boolean valor) {
        this.cupomCancelado = valor;
    }

    public Integer getEcf() {
        return this.ecf;
    }

    public void setEcf(Integer valor) {
        this.ecf = valor;
    }

    public Integer getCer() {
        return this.cer;
    }

    public void setCer(Integer valor) {
        this.cer = valor;
    }

    public Integer getCooConferencia() {
        return this.cooConferencia;
    }

    public void setCooConferencia(Integer valor) {
        this.cooConferencia = valor;
    }

    public String getEcfConferencia() {
        return this.ecfConferencia;
    }

    public void setEcfConferencia(String valor) {
        this.ecfConferencia = valor;
    }

    public Integer getCooCupom() {
        return this.cooCupom;
    }

    public void setCooCupom(Integer valor) {
        this.cooCupom = valor;
    }

    public String getEcfCupom() {
        return this.ecfCupom;
    }

    public void setEcfCupom(String valor) {
        this.ecfCupom = valor;
    }

    /**
     * The raw text is not stored; getTelefone returns whatever Util.apenasNumeros produced from
     * it, or an empty string if that was null.
     */
    public void setTelefone(String valor) {
        this.telefone = Util.apenasNumeros(valor);
    }

    /**
     * Filtered the same way as the phone number, through Util.apenasNumeros, before it is stored.
     */
    public void setDocumento(String valor) {
        this.documento = Util.apenasNumeros(valor);
    }

    public String getEndereco() {
        return this.endereco;
    }

    /**
     * Passes 60 as the limit to Util.substringSePossivel. The complement, neighbourhood and
     * reference fields use 255, the street number 12, and usuarioParceiroIntegracao also 60.
     */
    public void setEndereco(String valor) {
        this.endereco = Util.substringSePossivel(valor, 60);
    }

    public boolean isConsumidorIdentificado() {
        return this.consumidorIdentificado;
    }

    public void setConsumidorIdentificado(boolean valor) {
        this.consumidorIdentificado = valor;
    }

    public Long getIdEntregador() {
        return this.idEntregador;
    }

    public void setIdEntregador(Long valor) {
        this.idEntregador = valor;
    }

    public LocalDateTime getHoraPedidoEfetuado() {
        return this.horaPedidoEfetuado;
    }

    public void setHoraPedidoEfetuado(LocalDateTime valor) {
        this.horaPedidoEfetuado = valor;
    }

    public LocalDateTime getHoraEmPreparo() {
        return this.horaEmPreparo;
    }

    public void setHoraEmPreparo(LocalDateTime valor) {
        this.horaEmPreparo = valor;
    }

    public LocalDateTime getHoraPronto() {
        return this.horaPronto;
    }

    public void setHoraPronto(LocalDateTime valor) {
        this.horaPronto = valor;
    }

    public LocalDateTime getHoraEmEntrega() {
        return this.horaEmEntrega;
    }

    public void setHoraEmEntrega(LocalDateTime valor) {
        this.horaEmEntrega = valor;
    }

    public LocalDateTime getHoraEntregue() {
        return this.horaEntregue;
    }

    public void setHoraEntregue(LocalDateTime valor) {
        this.horaEntregue = valor;
    }

    public String getDescricaoSituacao() {
        return this.descricaoSituacao;
    }

    public void setDescricaoSituacao(String valor) {
        this.descricaoSituacao = valor;
    }

    /**
     * Overrides a supertype getter and, unlike most getters here, has no null default.
     */
    @Override
    public Long getIdFilial() {
        return this.idFilial;
    }

    public void setIdFilial(Long valor) {
        this.idFilial = valor;
    }

    public String getCnpjFilial() {
        return this.cnpjFilial;
    }

    public void setCnpjFilial(String valor) {
        this.cnpjFilial = valor;
    }

    public TipoPedidoEvlarix getTipoPedido() {
        return this.tipoPedido;
    }

    public void setTipoPedido(TipoPedidoEvlarix valor) {
        this.tipoPedido = valor;
    }

    public Long getIdUsuario() {
        return this.idUsuario;
    }

    public void setIdUsuario(Long valor) {
        this.idUsuario = valor;
    }

    public SituacaoEvlarix getSituacao() {
        return this.situacao;
    }

    public void setSituacao(SituacaoEvlarix valor) {
        this.situacao = valor;
    }

    public StatusContaCliente getStatus() {
        return this.status;
    }

    public void setStatus(StatusContaCliente valor) {
        this.status = valor;
    }

    public StatusSincEvlarix getStatusSinc() {
        return this.statusSinc;
    }

    public void setStatusSinc(StatusSincEvlarix valor) {
        this.statusSinc = valor;
    }

    /**
     * Replaces a null total with BigDecimal.ZERO and keeps it, so the field is no longer null
     * after the first call. toString reads the field directly and prints null if this getter was
     * never called.
     */
    public BigDecimal getValorTotal() {
        if (this.valorTotal == null) {
            this.valorTotal = BigDecimal.ZERO;
        }
        return this.valorTotal;
    }

    /**
     * Stores and returns an empty string when the phone is null, so callers always get a non-null
     * value.
     */
    public String getTelefone() {
        if (this.telefone == null)
            this.telefone = "";
        return this.telefone;
    }

    /**
     * Same null handling as getTelefone: a missing document becomes an empty string and is stored.
     */
    public String getDocumento() {
        if (this.documento == null)
            this.documento = "";
        return this.documento;
    }

    /**
     * Measures from a start chosen by situacao up to the current time from DataHoraFactory. PRONTO
     * starts at horaPronto and EM_ENTREGA at horaEmEntrega. A start later than the end gives
     * Duration.ZERO instead of a negative span. Example: horaPronto 12:00 and a current time of
     * 12:15 give 15 minutes. JsonIgnore keeps this computed value out of the JSON, and final stops
     * subclasses from changing it.
     */
    @JsonIgnore
    public final Duration getTotalTime() {
        // The end is read first and the default start is a second, later reading. For any other
        // situation the start is therefore at or after the end, and the check below yields zero.
        LocalDateTime dataHoraAtual = DataHoraFactory.getDataHora();

        LocalDateTime inicio = DataHoraFactory.getDataHora();
        LocalDateTime fim = dataHoraAtual;

        // Arrow cases never fall through; situations not listed keep the default start.
        switch (this.getSituacao()) {
            case PRONTO -> {
                inicio = this.getHoraPronto();
            }
            case EM_ENTREGA -> {
                inicio = this.getHoraEmEntrega();
            }
        }

        // Keeps the result non-negative when the chosen stage time lies after the current reading.
        if (fim.isBefore(inicio)) {
            return Duration.ZERO;
        } else {
            return Duration.between(inicio, fim);
        }
    }

    public void setValorTotal(BigDecimal valor) {
        this.valorTotal = valor;
    }

    /**
     * Defaults to 1, not zero, and stores it, so an account read without a set count reports one
     * person.
     */
    public Integer getNumeroPessoas() {
        if (this.numeroPessoas == null)
            this.numeroPessoas = 1;
        return this.numeroPessoas;
    }

    /**
     * The delivery fee becomes BigDecimal.ZERO when unset, and the zero is kept in the field.
     */
    public BigDecimal getValorEntrega() {
        if (this.valorEntrega == null)
            this.valorEntrega = BigDecimal.ZERO;
        return this.valorEntrega;
    }

    public void setValorEntrega(BigDecimal valor) {
        this.valorEntrega = valor;
    }

    public String getUsuarioQueFechouAConta() {
        return this.usuarioQueFechouAConta;
    }

    public void setUsuarioQueFechouAConta(String valor) {
        this.usuarioQueFechouAConta = valor;
    }

    public String getObs() {
        return this.obs;
    }

    public void setObs(String valor) {
        this.obs = valor;
    }

    public Long getHashPaf() {
        return this.hashPaf;
    }

    public void setHashPaf(Long valor) {
        this.hashPaf = valor;
    }

    public Long getMesaComanda() {
        return this.mesaComanda;
    }

    public void setMesaComanda(Long valor) {
        this.mesaComanda = valor;
    }

    /**
     * Creates and stores an empty list on first call and returns the field itself, so items added
     * to the returned list belong to this object. A setItens(null) is undone by the next read.
     */
    public List<ContaClienteItem> getItens() {
        if (this.itens == null)
            this.itens = new ArrayList<>();
        return this.itens;
    }

    public void setItens(List<ContaClienteItem> valor) {
        this.itens = valor;
    }

    public boolean isSemTaxaServico() {
        return this.semTaxaServico;
    }

    public void setSemTaxaServico(boolean valor) {
        this.semTaxaServico = valor;
    }

    /**
     * A null discount is reported and stored as zero, so arithmetic on the result does not need a
     * null check.
     */
    public BigDecimal getDesconto() {
        if (this.desconto == null)
            this.desconto = BigDecimal.ZERO;
        return this.desconto;
    }

    public void setDesconto(BigDecimal valor) {
        this.desconto = valor;
    }

    /**
     * Returns only the stored fee, defaulting to zero; it does not consult semTaxaServico, so
     * callers must check that flag themselves.
     */
    public BigDecimal getValorTaxaServico() {
        if (this.valorTaxaServico == null)
            this.valorTaxaServico = BigDecimal.ZERO;
        return this.valorTaxaServico;
    }

    public void setValorTaxaServico(BigDecimal valor) {
        this.valorTaxaServico = valor;
    }

    public String getCepCliente() {
        return this.cepCliente;
    }

    public void setCepCliente(String valor) {
        this.cepCliente = valor;
    }

    public boolean isSelecionada() {
        return this.selecionada;
    }

    public void setSelecionada(boolean valor) {
        this.selecionada = valor;
    }

    public Long getIdEntrega() {
        return this.idEntrega;
    }

    public void setIdEntrega(Long valor) {
        this.idEntrega = valor;
    }

    /**
     * Like the other payment-method getters, it writes BigDecimal.ZERO into the field on a null
     * read.
     */
    public BigDecimal getValorDinheiro() {
        if (this.valorDinheiro == null)
            this.valorDinheiro = BigDecimal.ZERO;
        return this.valorDinheiro;
    }

    public void setValorDinheiro(BigDecimal valor) {
        this.valorDinheiro = valor;
    }

    public BigDecimal getValorCartao() {
        if (this.valorCartao == null)
            this.valorCartao = BigDecimal.ZERO;
        return this.valorCartao;
    }

    public void setValorCartao(BigDecimal valor) {
        this.valorCartao = valor;
    }

    public BigDecimal getValorCheque() {
        if (this.valorCheque == null)
            this.valorCheque = BigDecimal.ZERO;
        return this.valorCheque;
    }

    public void setValorCheque(BigDecimal valor) {
        this.valorCheque = valor;
    }

    public BigDecimal getValorOutros() {
        if (this.valorOutros == null)
            this.valorOutros = BigDecimal.ZERO;
        return this.valorOutros;
    }

    public void setValorOutros(BigDecimal valor) {
        this.valorOutros = valor;
    }

    public String getNomeCliente() {
        return this.nomeCliente;
    }

    public void setNomeCliente(String valor) {
        this.nomeCliente = valor;
    }

    public boolean isRetiradaNoBalcao() {
        return this.retiradaNoBalcao;
    }

    public void setRetiradaNoBalcao(boolean valor) {
        this.retiradaNoBalcao = valor;
    }

    public boolean isAbertaOffline() {
        return this.abertaOffline;
    }

    public void setAbertaOffline(boolean valor) {
        this.abertaOffline = valor;
    }

    /**
     * Returns null when unset, because this field has no default.
     */
    public BigDecimal getValorSubTotal() {
        return this.valorSubTotal;
    }

    public void setValorSubTotal(BigDecimal valor) {
        this.valorSubTotal = valor;
    }

    public boolean isRetiraBalcaoDepois() {
        return this.retiraBalcaoDepois;
    }

    public void setRetiraBalcaoDepois(boolean valor) {
        this.retiraBalcaoDepois = valor;
    }

    public Long getNumeroContaOrigemDivisao() {
        return this.numeroContaOrigemDivisao;
    }

    public void setNumeroContaOrigemDivisao(Long valor) {
        this.numeroContaOrigemDivisao = valor;
    }

    public int getNumeroPessoasContaOrigemDivisao() {
        return this.numeroPessoasContaOrigemDivisao;
    }

    public void setNumeroPessoasContaOrigemDivisao(int valor) {
        this.numeroPessoasContaOrigemDivisao = valor;
    }

    /**
     * Defaults to zero and stores it; the value is not computed from itens here.
     */
    public BigDecimal getTotalDescontoDosItens() {
        if (this.totalDescontoDosItens == null)
            this.totalDescontoDosItens = BigDecimal.ZERO;
        return this.totalDescontoDosItens;
    }

    public void setTotalDescontoDosItens(BigDecimal valor) {
        this.totalDescontoDosItens = valor;
    }

    public String getMotivoCancelamento() {
        return this.motivoCancelamento;
    }

    public void setMotivoCancelamento(String valor) {
        this.motivoCancelamento = valor;
    }

    public boolean isParaViagem() {
        return this.paraViagem;
    }

    public void setParaViagem(boolean valor) {
        this.paraViagem = valor;
    }

    public String getLocalizerIdIfood() {
        return this.localizerIdIfood;
    }

    public void setLocalizerIdIfood(String valor) {
        this.localizerIdIfood = valor;
    }

    public LocalDateTime getPrevisaoEntrega() {
        return this.previsaoEntrega;
    }

    public void setPrevisaoEntrega(LocalDateTime valor) {
        this.previsaoEntrega = valor;
    }

    public boolean isEntreguePeloIfood() {
        return this.entreguePeloIfood;
    }

    public void setEntreguePeloIfood(boolean valor) {
        this.entreguePeloIfood = valor;
    }

    public Long getCodigoPontoImpressao() {
        return this.codigoPontoImpressao;
    }

    public void setCodigoPontoImpressao(Long valor) {
        this.codigoPontoImpressao = valor;
    }

    public String getEnderecoComplemento() {
        return this.enderecoComplemento;
    }

    /**
     * Passes 255 as the limit to Util.substringSePossivel before storing the value.
     */
    public void setEnderecoComplemento(String valor) {
        this.enderecoComplemento = Util.substringSePossivel(valor, 255);
    }

    public String getEnderecoBairro() {
        return this.enderecoBairro;
    }

    public void setEnderecoBairro(String valor) {
        this.enderecoBairro = Util.substringSePossivel(valor, 255);
    }

    public String getEnderecoReferencia() {
        return this.enderecoReferencia;
    }

    public void setEnderecoReferencia(String valor) {
        this.enderecoReferencia = Util.substringSePossivel(valor, 255);
    }

    public String getEnderecoNumero() {
        return this.enderecoNumero;
    }

    /**
     * Uses the smallest limit in the class, 12, for the street number.
     */
    public void setEnderecoNumero(String valor) {
        this.enderecoNumero = Util.substringSePossivel(valor, 12);
    }

    public String getBairroCliente() {
        return this.bairroCliente;
    }

    public void setBairroCliente(String valor) {
        this.bairroCliente = valor;
    }

    public String getCidadeCliente() {
        return this.cidadeCliente;
    }

    public void setCidadeCliente(String valor) {
        this.cidadeCliente = valor;
    }

    /**
     * Change given is treated like the payment amounts: null becomes a stored zero.
     */
    public BigDecimal getValorTroco() {
        if (this.valorTroco == null)
            this.valorTroco = BigDecimal.ZERO;
        return this.valorTroco;
    }

    public void setValorTroco(BigDecimal valor) {
        this.valorTroco = valor;
    }

    /**
     * No default; unlike the sibling amounts this can return null.
     */
    public BigDecimal getValorCombinado() {
        return this.valorCombinado;
    }

    public void setValorCombinado(BigDecimal valor) {
        this.valorCombinado = valor;
    }

    /**
     * Returns the field as is, so the result is null until setVouchers is called.
     */
    public List<VoucherPedidoEvlarix> getVouchers() {
        return this.vouchers;
    }

    public void setVouchers(List<VoucherPedidoEvlarix> valor) {
        this.vouchers = valor;
    }

    public Long getHashPafNfce() {
        return this.hashPafNfce;
    }

    public void setHashPafNfce(Long valor) {
        this.hashPafNfce = valor;
    }

    /**
     * Defaults to zero independently of semCouvert and valorMaximoCouvert, which this getter does
     * not read.
     */
    public BigDecimal getValorCouvertArtistico() {
        if (valorCouvertArtistico == null)
            valorCouvertArtistico = BigDecimal.ZERO;
        return valorCouvertArtistico;
    }

    public void setValorCouvertArtistico(BigDecimal valor) {
        this.valorCouvertArtistico = valor;
    }

    public Entidade getCliente() {
        return this.cliente;
    }

    public void setCliente(Entidade valor) {
        this.cliente = valor;
    }

    /**
     * The prepaid amount defaults to a stored zero when absent.
     */
    public BigDecimal getValorPrepago() {
        if (this.valorPrepago == null) {
            this.valorPrepago = BigDecimal.ZERO;
        }
        return this.valorPrepago;
    }

    public void setValorPrepago(BigDecimal valor) {
        this.valorPrepago = valor;
    }

    /**
     * The pending amount follows the same stored-zero default.
     */
    public BigDecimal getValorPendente() {
        if (this.valorPendente == null) {
            this.valorPendente = BigDecimal.ZERO;
        }
        return this.valorPendente;
    }

    public void setValorPendente(BigDecimal valor) {
        this.valorPendente = valor;
    }

    /**
     * No lazy creation; null until setPagamentos supplies a list.
     */
    public List<PagamentoPedidoEvlarix> getPagamentos() {
        return this.pagamentos;
    }

    public void setPagamentos(List<PagamentoPedidoEvlarix> valor) {
        this.pagamentos = valor;
    }

    /**
     * The surcharge gets the same stored-zero default as the other amounts.
     */
    public BigDecimal getValorAcrescimo() {
        if (this.valorAcrescimo == null) {
            this.valorAcrescimo = BigDecimal.ZERO;
        }
        return this.valorAcrescimo;
    }

    public void setValorAcrescimo(BigDecimal valor) {
        this.valorAcrescimo = valor;
    }

    public LocalDateTime getPrevisaoRetirada() {
        return this.previsaoRetirada;
    }

    public void setPrevisaoRetirada(LocalDateTime valor) {
        this.previsaoRetirada = valor;
    }

    public String getLocalRetirada() {
        return this.localRetirada;
    }

    public void setLocalRetirada(String valor) {
        this.localRetirada = valor;
    }

    public String getLocalEntrega() {
        return this.localEntrega;
    }

    public void setLocalEntrega(String valor) {
        this.localEntrega = valor;
    }

    public LocalDateTime getInicioAgendamento() {
        return this.inicioAgendamento;
    }

    public void setInicioAgendamento(LocalDateTime valor) {
        this.inicioAgendamento = valor;
    }

    public LocalDateTime getFimAgendamento() {
        return this.fimAgendamento;
    }

    public void setFimAgendamento(LocalDateTime valor) {
        this.fimAgendamento = valor;
    }

    public LocalDateTime getInicioPreparo() {
        return this.inicioPreparo;
    }

    public void setInicioPreparo(LocalDateTime valor) {
        this.inicioPreparo = valor;
    }

    /**
     * True only for CANCELADA or FATURADA; any other status, including null, counts as open.
     */
    public boolean isFechada() {
        return this.getStatus() == StatusContaCliente.CANCELADA || this.getStatus() == StatusContaCliente.FATURADA;
    }

    /**
     * A null integration type is stored as SEM_INTEGRACAO, so setTipoIntegracao(null) is reverted
     * on the next read.
     */
    public TipoIntegracaoEvlarix getTipoIntegracao() {
        if (this.tipoIntegracao == null)
            this.tipoIntegracao = TipoIntegracaoEvlarix.SEM_INTEGRACAO;
        return this.tipoIntegracao;
    }

    public void setTipoIntegracao(TipoIntegracaoEvlarix valor) {
        this.tipoIntegracao = valor;
    }

    public String getNomeIntegracao() {
        return this.nomeIntegracao;
    }

    public void setNomeIntegracao(String valor) {
        this.nomeIntegracao = valor;
    }

    /**
     * Returns 0 instead of null and writes it back, so comparisons on the result need no null
     * check.
     */
    public Long getTimestampAlteracao() {
        if (this.timestampAlteracao == null)
            this.timestampAlteracao = 0L;
        return this.timestampAlteracao;
    }

    public void setTimestampAlteracao(Long valor) {
        this.timestampAlteracao = valor;
    }

    /**
     * PIX, digital wallet and store credit use the same stored-zero default as the older payment
     * methods.
     */
    public BigDecimal getValorPix() {
        if (this.valorPix == null)
            this.valorPix = BigDecimal.ZERO;
        return this.valorPix;
    }

    public void setValorPix(BigDecimal valor) {
        this.valorPix = valor;
    }

    public BigDecimal getValorCarteiraDigital() {
        if (this.valorCarteiraDigital == null)
            this.valorCarteiraDigital = BigDecimal.ZERO;
        return this.valorCarteiraDigital;
    }

    public void setValorCarteiraDigital(BigDecimal valor) {
        this.valorCarteiraDigital = valor;
    }

    public BigDecimal getValorCrediario() {
        if (this.valorCrediario == null)
            this.valorCrediario = BigDecimal.ZERO;
        return this.valorCrediario;
    }

    public void setValorCrediario(BigDecimal valor) {
        this.valorCrediario = valor;
    }

    public Long getPauta() {
        return this.pauta;
    }

    public void setPauta(Long valor) {
        this.pauta = valor;
    }

    public String getOrderIdIntegracao() {
        return this.orderIdIntegracao;
    }

    public void setOrderIdIntegracao(String valor) {
        this.orderIdIntegracao = valor;
    }

    public String getOrderNumberIntegracao() {
        return this.orderNumberIntegracao;
    }

    public void setOrderNumberIntegracao(String valor) {
        this.orderNumberIntegracao = valor;
    }

    /**
     * Returns the field as is, which can be null.
     */
    public List<TaxaAdicionalEvlarix> getTaxasAdicionais() {
        return this.taxasAdicionais;
    }

    public void setTaxasAdicionais(List<TaxaAdicionalEvlarix> valor) {
        this.taxasAdicionais = valor;
    }

    /**
     * Lazily creates the list and returns the same reference, which existePagamentoParcial relies
     * on to avoid a null.
     */
    public List<PagamentoParcial> getPagamentosParciais() {
        if (pagamentosParciais == null) {
            pagamentosParciais = new ArrayList<>();
        }
        return pagamentosParciais;
    }

    /**
     * True as soon as one partial payment is not cancelled. An empty list, or a list of cancelled
     * ones, gives false. Example: with one cancelled and one active entry, the loop returns true
     * on the active one.
     */
    public boolean existePagamentoParcial() {
        for (PagamentoParcial pp : getPagamentosParciais()) {
            if (!pp.isCancelado())
                return true;
        }
        return false;
    }

    /**
     * Replaces the list; a null here is turned back into an empty list by the next
     * getPagamentosParciais.
     */
    public void setPagamentosParciais(List<PagamentoParcial> valor) {
        this.pagamentosParciais = valor;
    }

    public StatusAgrupadorConta getStatusAgrupador() {
        return this.statusAgrupador;
    }

    public void setStatusAgrupador(StatusAgrupadorConta valor) {
        this.statusAgrupador = valor;
    }

    public boolean isContinuarAgrupando() {
        return this.continuarAgrupando;
    }

    public void setContinuarAgrupando(boolean valor) {
        this.continuarAgrupando = valor;
    }

    /**
     * Both conditions must hold: mesaComanda must not be null or zero according to
     * Util.longNullOuZero, and statusAgrupador must equal AGRUPANDO. A null statusAgrupador gives
     * false.
     */
    public boolean isAgrupando() {
        return !Util.longNullOuZero(getMesaComanda()) && getStatusAgrupador() == StatusAgrupadorConta.AGRUPANDO;
    }

    /**
     * No default, so a missing cap comes back as null rather than zero.
     */
    public BigDecimal getValorMaximoCouvert() {
        return this.valorMaximoCouvert;
    }

    public void setValorMaximoCouvert(BigDecimal valor) {
        this.valorMaximoCouvert = valor;
    }

    public UUID getHashUniao() {
        return this.hashUniao;
    }

    public void setHashUniao(UUID valor) {
        this.hashUniao = valor;
    }

    public String getUsuarioParceiroIntegracao() {
        return this.usuarioParceiroIntegracao;
    }

    /**
     * Passes 60 as the limit to Util.substringSePossivel, the same as the street address.
     */
    public void setUsuarioParceiroIntegracao(String valor) {
        this.usuarioParceiroIntegracao = Util.substringSePossivel(valor, 60);
    }

    /**
     * A stored amount defaulting to zero; it is not summed from pagamentosParciais, and
     * existePagamentoParcial reads the list, not this value.
     */
    public BigDecimal getValorPagamentoParcial() {
        if (valorPagamentoParcial == null) {
            valorPagamentoParcial = BigDecimal.ZERO;
        }
        return valorPagamentoParcial;
    }

    public void setValorPagamentoParcial(BigDecimal valor) {
        valorPagamentoParcial = valor;
    }

    public boolean isSemCouvert() {
        return semCouvert;
    }

    public void setSemCouvert(boolean valor) {
        semCouvert = valor;
    }

    public StatusAguardarVenda getStatusAguardarVenda() {
        return statusAguardarVenda;
    }

    public void setStatusAguardarVenda(StatusAguardarVenda valor) {
        statusAguardarVenda = valor;
    }

    public UUID getHashContaRecuperada() {
        return hashContaRecuperada;
    }

    public void setHashContaRecuperada(UUID valor) {
        hashContaRecuperada = valor;
    }

    public StatusAgendamentoPedido getStatusAgendamento() {
        return statusAgendamento;
    }

    public void setStatusAgendamento(StatusAgendamentoPedido valor) {
        statusAgendamento = valor;
    }

    /**
     * The price-list discount and surcharge below both default to a stored zero.
     */
    public BigDecimal getDescontoPautaPrecos() {
        if (descontoPautaPrecos == null) {
            descontoPautaPrecos = BigDecimal.ZERO;
        }
        return descontoPautaPrecos;
    }

    public void setDescontoPautaPrecos(BigDecimal valor) {
        descontoPautaPrecos = valor;
    }

    public BigDecimal getAcrescimoPautaPrecos() {
        if (acrescimoPautaPrecos == null) {
            acrescimoPautaPrecos = BigDecimal.ZERO;
        }
        return acrescimoPautaPrecos;
    }

    public void setAcrescimoPautaPrecos(BigDecimal valor) {
        acrescimoPautaPrecos = valor;
    }

    public Long getIdCategoriaCliente() {
        return idCategoriaCliente;
    }

    public void setIdCategoriaCliente(Long valor) {
        idCategoriaCliente = valor;
    }

    public boolean isPautaUnica() {
        return pautaUnica;
    }

    public void setPautaUnica(boolean valor) {
        pautaUnica = valor;
    }

    public StatusReplicacaoServidorPrimario getReplicacaoPrimario() {
        return replicacaoPrimario;
    }

    public void setReplicacaoPrimario(StatusReplicacaoServidorPrimario valor) {
        replicacaoPrimario = valor;
    }

    /**
     * Builds text from id, hash, numeroConta, data, valorTotal, idFilial, tipoPedido and status,
     * each placed after a string returned by XorStringDecoderB.decryptWithFixedKey. Fields are
     * read directly, so null values print as null and no getter default is applied.
     */
    @Override
    public String toString() {
        return new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(this.id).append(XorStringDecoderB.decryptWithFixedKey("")).append(this.hash)
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(this.numeroConta).append(XorStringDecoderB.decryptWithFixedKey("")).append(this.data)
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(this.valorTotal).append(XorStringDecoderB.decryptWithFixedKey("")).append(this.idFilial)
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(this.tipoPedido).append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(this.status).append(XorStringDecoderB.decryptWithFixedKey("")).toString();
    }

    /**
     * A primitive flag with no null case; it starts as false until set.
     */
    public boolean isEmitirNfe() {
        return emitirNfe;
    }

    public void setEmitirNfe(boolean valor) {
        emitirNfe = valor;
    }
}
