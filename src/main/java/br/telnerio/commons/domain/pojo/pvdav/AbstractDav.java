/*
 * Holds the shared state of a sales document: customer and two representatives, delivery address
 * and recipient, financing plan, per-method payment amounts, discounts and surcharges, freight and
 * carrier, e-commerce order and tracking data, status, approval and validity. Each field is
 * private and reached only through a get/set pair that stores or returns the value as given, with
 * no validation and no recalculation between related fields. Subclasses complete the class by
 * implementing four abstract accessors for the change timestamp and the overdue-customer choice,
 * and that state is stored in the subclass. Apart from descontoSubTotal, object fields start null
 * and primitives start at zero or false.
 */
package br.telnerio.commons.domain.pojo.pvdav;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.annotations.LimparAoDuplicar;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.enuns.pafecf.OrigemRE;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.modulo.vendas.AcaoEscolhidaClienteComAtraso;

/**
 * Abstract, so only subclasses are ever instantiated; they inherit every field below, and a
 * concrete subclass must implement the four abstract accessors near the end.
 */
public abstract class AbstractDav extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Reference fields such as this one are Long wrappers, so null is a legal value, and no setter
     * in this class rejects it.
     */
    private Long idNfce;
    private String observacao;
    /**
     * Ids of the PIX account and the digital wallet administrator. They are set independently of
     * the pix and carteiraDigital amounts further down, so an amount can exist with no id and an
     * id with no amount.
     */
    private Long idContaCorrentePix;
    private Long idAdmCarteiraDigital;
    private Long idFinalizador;
    private TipoDocumentoDAV tipodocumento;
    /**
     * Delivery city and state are stored as ids, while street, number, complement, district, CEP
     * and phone are free strings; nothing checks that idCidadeEntrega lies in idEstadoEntrega or
     * that the CEP is well formed.
     */
    private Long idCidadeEntrega;
    /**
     * Two independent representative slots; writing one never changes the other, and
     * codigoRepresentante is not updated from either.
     */
    private Long idRepresentante;
    private Long idRepresentante2;
    /**
     * The customer is described by several parallel fields (idCliente, codigoCliente, nomeCliente,
     * cnpjCpfCliente). None is filled from another, so a caller that switches customers must
     * update all of them itself.
     */
    private Long idCliente;
    /**
     * Document number kept apart from the persistence key: setCodigo writes this field and setId
     * writes id, so the two can differ.
     */
    private Long codigo;
    private LocalDate data;
    private String cepentrega;
    private String cnpjCpfCliente;
    private String enderecoEntrega;
    private String complementoEntrega;
    private String bairroEntrega;
    private Long idEstadoEntrega;
    private String nomeCliente;
    private String numeroEnderecoEntrega;
    private String telefoneEntrega;
    /**
     * The financing plan fields run from here to dataPrimeiroVencimento and are never recomputed
     * from one another. For example, with valorPrestacao at 100, calling setNumeroParcelas(3)
     * leaves valorTotalParcelas at its earlier value instead of 300.
     */
    private Long idTabelaFinanciamento;
    private String plano;
    private BigDecimal valorEntrada;
    private BigDecimal valorPrestacao;
    /**
     * Primitive int, so an unset installment count reads 0 and never null, unlike the BigDecimal
     * plan values around it.
     */
    private int numeroParcelas;
    private BigDecimal taxa;
    private BigDecimal diferencaFianciamento;
    private BigDecimal valorDesconto;
    private BigDecimal valorTotalParcelas;
    private LocalDate dataPrimeiroVencimento;
    private TipoVenda tipoVenda;
    /**
     * A LocalDateTime rather than a LocalDate, so unlike data and dataPrimeiroVencimento it keeps
     * a time of day. java.time values are immutable, so returning the stored instance exposes
     * nothing to change.
     */
    private LocalDateTime entrega;
    private BigDecimal valor;
    private Long pautaPreco;
    private Long idTransportadora;
    /**
     * Freight type and freight amount are separate fields; changing tipoFrete does not zero or
     * adjust valorFrete.
     */
    private TipoFrete tipoFrete;
    private BigDecimal valorFrete;
    private Long idTabelaFinanParcelaCond;
    /**
     * Payment condition held as an id; codigoCondicaoPagamento holds a code for it separately and
     * is not kept in step.
     */
    private Long idcondicaopagamento;
    private Long idTipoDocumentoFinanceiro;
    /**
     * The per-method amounts start here (AVista, APrazo, dinheiro, cheque, devolucao, outros, pix,
     * carteiraDigital, posAPrazo, posAVista). The class neither sums them nor compares them with
     * valor, so a document with valor 150 can hold dinheiro 100 and pix 100 with no error.
     */
    private BigDecimal AVista;
    /**
     * The capitalised field names produce the accessor names getAPrazo/setAPrazo and
     * getAVista/setAVista, which callers depend on; renaming a field here does not rename its
     * methods.
     */
    private BigDecimal APrazo;
    private BigDecimal dinheiro;
    private BigDecimal cheque;
    private BigDecimal devolucao;
    private BigDecimal outros;
    private BigDecimal pix;
    private BigDecimal carteiraDigital;
    private BigDecimal posAPrazo;
    private BigDecimal posAVista;
    private BigDecimal outrasDespesas;
    /**
     * Ids for the order type and the financial transaction; both are plain links, read and written
     * without any lookup.
     */
    private Long idTipoPedido;
    private Long idTransacaoFinanceira;
    /**
     * E-commerce identifiers: the order code and the configuration id are independent fields, each
     * with its own setter.
     */
    private String codigoECommerce;
    private Long idConfiguracaoEcommerce;
    /**
     * Document status as a StatusDAV value; setStatus accepts any value, so no order of
     * transitions is enforced here.
     */
    private StatusDAV status;
    /**
     * The only object field with an initial value. A new instance returns BigDecimal.ZERO from
     * getDescontoSubTotal, while desconto, valorDesconto and acrescimoSubTotal return null;
     * setDescontoSubTotal(null) still replaces it with null.
     */
    private BigDecimal descontoSubTotal = BigDecimal.ZERO;
    private BigDecimal desconto;
    /**
     * Kept apart from descontoSubTotal: setting 10 here on a subtotal of 200 does not set
     * descontoSubTotal to 20, so any conversion between percentage and amount happens in callers.
     */
    private BigDecimal percentualDescontoSubtotal;
    /**
     * Amount for other installment forms, stored next to the per-method amounts and, like them,
     * never summed in this class.
     */
    private BigDecimal outrosParcelamentos;
    /**
     * Delivery recipient data, separate from the customer fields; the recipient's name, document
     * and person type may differ from nomeCliente and cnpjCpfCliente.
     */
    private String emailEntrega;
    private String nomeRazaoSocialEntrega;
    private TipoPessoa tipoPessoaEntrega;
    private String cnpjCpfEntrega;
    /**
     * Stock location id for the document; the ignoraValidacaoEstoque flag below is separate and
     * does not depend on this being set.
     */
    private Long idLocalEstoque;
    /**
     * Id of a generated DAV, held only as a link; the class loads nothing from it.
     */
    private Long idDavGerada;
    /**
     * Requisition origin as an OrigemRE value from the pafecf enum package.
     */
    private OrigemRE origemRequisicao;
    /**
     * Subtotal surcharge, kept apart from valorAcrescimo; neither is derived from the other.
     */
    private BigDecimal acrescimoSubTotal;
    /**
     * Code strings parallel to idCliente, idRepresentante and idcondicaopagamento; callers set
     * them, and they are never looked up here.
     */
    private String codigoCliente;
    private String codigoRepresentante;
    private String codigoCondicaoPagamento;
    private BigDecimal valorTotal;
    /**
     * Branch id; cnpjFilial is a separate string that no method derives from it.
     */
    private Long idFilial;
    /**
     * Carrier document, state registration, vehicle plate and vehicle state. Together with
     * idTransportadora and the carrier address fields below, these are independent values with no
     * cross-check.
     */
    private String cnpjCpfTransportadora;
    private String ieTransportadora;
    private String placaVeiculoTransportadora;
    private Long idEstadoVeiculoTransportadora;
    /**
     * Typed StatusPedidoEcommerce, an object rather than a Long despite the id prefix; the getter
     * and setter pass that object through unchanged.
     */
    private StatusPedidoEcommerce idStatusPedidoEcommerce;
    /**
     * The only field in this class annotated LimparAoDuplicar.
     */
    @LimparAoDuplicar
    private Long idNotaFiscal;
    private String codigoNotaEcommerce;
    /**
     * Tracking data (code, dispatch time, link and service), each with its own setter; setting the
     * code does not change rastreioEnviado.
     */
    private String codigoRastreio;
    private LocalDateTime dataHoraDespacho;
    private String urlRastreio;
    private String servicoRastreio;
    /**
     * E-commerce shipment entity id and note id, stored as plain links.
     */
    private Long idEntidadeRemessaECommerce;
    private Long idNotaRessaEComerce;
    /**
     * Primitive booleans default to false, so a new document reports tracking not sent and stock
     * validation not skipped until their setters are called.
     */
    private boolean rastreioEnviado;
    private boolean ignoraValidacaoEstoque;
    /**
     * objNotaECommerce and jsonPedidoEcommerce hold raw strings that this class never parses or
     * validates.
     */
    private String objNotaECommerce;
    private BigDecimal valorAcrescimo;
    private String jsonPedidoEcommerce;
    private Long idEntregaMercadoLivre;
    private String codigoOrigemEcommerce;
    private String cnpjFilial;
    /**
     * Id of the user tied to the document; getIdUsuarioLiberouAtraso, declared abstract below, is
     * a different value supplied by the subclass.
     */
    private Long idUsuario;
    private String celularEntrega;
    private String numeroSerie;
    /**
     * Carrier address, with street and number as strings and state and city as ids; none is
     * validated against the others.
     */
    private String enderecoTransportadora;
    private String numeroEnderecoTransportadora;
    private Long idEstadoTransportadora;
    private Long idCidadeTransportadora;
    private String tituloDav;
    /**
     * Approval flag and validity moment: aprovado starts false and validade starts null, and
     * neither setter looks at the other.
     */
    private boolean aprovado;
    private LocalDateTime validade;
    private String extra1;
    private String extra2;

    /**
     * Overrides the AbstractPojo accessor, so generic code holding an AbstractPojo reads and
     * writes this class's own id field.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdNfce() {
        return idNfce;
    }

    public void setIdNfce(Long valor) {
        idNfce = valor;
    }

    public String getObservacao() {
        return observacao;
    }

    public Long getIdContaCorrentePix() {
        return idContaCorrentePix;
    }

    public Long getIdAdmCarteiraDigital() {
        return idAdmCarteiraDigital;
    }

    public void setIdContaCorrentePix(Long valor) {
        idContaCorrentePix = valor;
    }

    public void setIdAdmCarteiraDigital(Long valor) {
        idAdmCarteiraDigital = valor;
    }

    public Long getIdFinalizador() {
        return idFinalizador;
    }

    public TipoDocumentoDAV getTipodocumento() {
        return tipodocumento;
    }

    public void setTipodocumento(TipoDocumentoDAV valor) {
        tipodocumento = valor;
    }

    public Long getIdCidadeEntrega() {
        return idCidadeEntrega;
    }

    public void setIdCidadeEntrega(Long valor) {
        idCidadeEntrega = valor;
    }

    public Long getIdRepresentante() {
        return idRepresentante;
    }

    public void setIdRepresentante(Long valor) {
        idRepresentante = valor;
    }

    public Long getIdRepresentante2() {
        return idRepresentante2;
    }

    public Long getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(Long valor) {
        idCliente = valor;
    }

    public Long getCodigo() {
        return codigo;
    }

    public LocalDate getData() {
        return data;
    }

    public String getCepentrega() {
        return cepentrega;
    }

    public String getCnpjCpfCliente() {
        return cnpjCpfCliente;
    }

    public String getEnderecoEntrega() {
        return enderecoEntrega;
    }

    public String getComplementoEntrega() {
        return complementoEntrega;
    }

    public String getBairroEntrega() {
        return bairroEntrega;
    }

    public Long getIdEstadoEntrega() {
        return idEstadoEntrega;
    }

    public void setIdEstadoEntrega(Long valor) {
        idEstadoEntrega = valor;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public String getNumeroEnderecoEntrega() {
        return numeroEnderecoEntrega;
    }

    public String getTelefoneEntrega() {
        return telefoneEntrega;
    }

    public Long getIdTabelaFinanciamento() {
        return idTabelaFinanciamento;
    }

    public String getPlano() {
        return plano;
    }

    public BigDecimal getValorEntrada() {
        return valorEntrada;
    }

    public BigDecimal getValorPrestacao() {
        return valorPrestacao;
    }

    public int getNumeroParcelas() {
        return numeroParcelas;
    }

    public BigDecimal getTaxa() {
        return taxa;
    }

    public BigDecimal getDiferencaFianciamento() {
        return diferencaFianciamento;
    }

    public BigDecimal getValorDesconto() {
        return valorDesconto;
    }

    public BigDecimal getValorTotalParcelas() {
        return valorTotalParcelas;
    }

    public LocalDate getDataPrimeiroVencimento() {
        return dataPrimeiroVencimento;
    }

    public TipoVenda getTipoVenda() {
        return tipoVenda;
    }

    public LocalDateTime getEntrega() {
        return entrega;
    }

    public BigDecimal getValor() {
        return valor;
    }

    /**
     * Qualified with this because the parameter has the same name as the field; the other setters
     * name their parameter valor and assign to a differently named field, so plain assignment
     * works there.
     */
    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public Long getPautaPreco() {
        return pautaPreco;
    }

    public void setPautaPreco(Long valor) {
        pautaPreco = valor;
    }

    public Long getIdTransportadora() {
        return idTransportadora;
    }

    public void setIdTransportadora(Long valor) {
        idTransportadora = valor;
    }

    public TipoFrete getTipoFrete() {
        return tipoFrete;
    }

    public void setTipoFrete(TipoFrete valor) {
        tipoFrete = valor;
    }

    public BigDecimal getValorFrete() {
        return valorFrete;
    }

    public Long getIdTabelaFinanParcelaCond() {
        return idTabelaFinanParcelaCond;
    }

    public Long getIdcondicaopagamento() {
        return idcondicaopagamento;
    }

    public void setIdcondicaopagamento(Long valor) {
        idcondicaopagamento = valor;
    }

    public Long getIdTipoDocumentoFinanceiro() {
        return idTipoDocumentoFinanceiro;
    }

    public BigDecimal getAVista() {
        return AVista;
    }

    public BigDecimal getAPrazo() {
        return APrazo;
    }

    public BigDecimal getDinheiro() {
        return dinheiro;
    }

    public void setDinheiro(BigDecimal valor) {
        dinheiro = valor;
    }

    public BigDecimal getCheque() {
        return cheque;
    }

    public void setCheque(BigDecimal valor) {
        cheque = valor;
    }

    public BigDecimal getDevolucao() {
        return devolucao;
    }

    public void setDevolucao(BigDecimal valor) {
        devolucao = valor;
    }

    public BigDecimal getOutros() {
        return outros;
    }

    public void setOutros(BigDecimal valor) {
        outros = valor;
    }

    public BigDecimal getPix() {
        return pix;
    }

    public void setPix(BigDecimal valor) {
        pix = valor;
    }

    public BigDecimal getCarteiraDigital() {
        return carteiraDigital;
    }

    public void setCarteiraDigital(BigDecimal valor) {
        carteiraDigital = valor;
    }

    public BigDecimal getPosAPrazo() {
        return posAPrazo;
    }

    public void setPosAPrazo(BigDecimal valor) {
        posAPrazo = valor;
    }

    public BigDecimal getPosAVista() {
        return posAVista;
    }

    public void setPosAVista(BigDecimal valor) {
        posAVista = valor;
    }

    public BigDecimal getOutrasDespesas() {
        return outrasDespesas;
    }

    public Long getIdTipoPedido() {
        return idTipoPedido;
    }

    public Long getIdTransacaoFinanceira() {
        return idTransacaoFinanceira;
    }

    public String getCodigoECommerce() {
        return codigoECommerce;
    }

    public Long getIdConfiguracaoEcommerce() {
        return idConfiguracaoEcommerce;
    }

    public void setIdConfiguracaoEcommerce(Long valor) {
        idConfiguracaoEcommerce = valor;
    }

    public StatusDAV getStatus() {
        return status;
    }

    public void setStatus(StatusDAV valor) {
        status = valor;
    }

    public BigDecimal getDescontoSubTotal() {
        return descontoSubTotal;
    }

    public void setDescontoSubTotal(BigDecimal valor) {
        descontoSubTotal = valor;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal valor) {
        desconto = valor;
    }

    public BigDecimal getPercentualDescontoSubtotal() {
        return percentualDescontoSubtotal;
    }

    public BigDecimal getOutrosParcelamentos() {
        return outrosParcelamentos;
    }

    public void setOutrosParcelamentos(BigDecimal valor) {
        outrosParcelamentos = valor;
    }

    public String getEmailEntrega() {
        return emailEntrega;
    }

    public String getNomeRazaoSocialEntrega() {
        return nomeRazaoSocialEntrega;
    }

    public TipoPessoa getTipoPessoaEntrega() {
        return tipoPessoaEntrega;
    }

    public String getCnpjCpfEntrega() {
        return cnpjCpfEntrega;
    }

    public Long getIdLocalEstoque() {
        return idLocalEstoque;
    }

    public void setIdLocalEstoque(Long valor) {
        idLocalEstoque = valor;
    }

    public void setIdDavGerada(Long valor) {
        idDavGerada = valor;
    }

    public OrigemRE getOrigemRequisicao() {
        return origemRequisicao;
    }

    public void setOrigemRequisicao(OrigemRE valor) {
        origemRequisicao = valor;
    }

    public BigDecimal getAcrescimoSubTotal() {
        return acrescimoSubTotal;
    }

    public String getCodigoCliente() {
        return codigoCliente;
    }

    public void setCodigoCliente(String valor) {
        codigoCliente = valor;
    }

    public String getCodigoRepresentante() {
        return codigoRepresentante;
    }

    public String getCodigoCondicaoPagamento() {
        return codigoCondicaoPagamento;
    }

    public BigDecimal getValorTotal() {
        return valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setCnpjCpfTransportadora(String valor) {
        cnpjCpfTransportadora = valor;
    }

    public void setIeTransportadora(String valor) {
        ieTransportadora = valor;
    }

    public void setPlacaVeiculoTransportadora(String valor) {
        placaVeiculoTransportadora = valor;
    }

    public void setIdEstadoVeiculoTransportadora(Long valor) {
        idEstadoVeiculoTransportadora = valor;
    }

    public StatusPedidoEcommerce getIdStatusPedidoEcommerce() {
        return idStatusPedidoEcommerce;
    }

    public Long getIdNotaFiscal() {
        return idNotaFiscal;
    }

    public String getCodigoNotaEcommerce() {
        return codigoNotaEcommerce;
    }

    public String getCodigoRastreio() {
        return codigoRastreio;
    }

    public LocalDateTime getDataHoraDespacho() {
        return dataHoraDespacho;
    }

    public String getUrlRastreio() {
        return urlRastreio;
    }

    public String getServicoRastreio() {
        return servicoRastreio;
    }

    public void setIdEntidadeRemessaECommerce(Long valor) {
        idEntidadeRemessaECommerce = valor;
    }

    public Long getIdNotaRessaEComerce() {
        return idNotaRessaEComerce;
    }

    public boolean isRastreioEnviado() {
        return rastreioEnviado;
    }

    public boolean isIgnoraValidacaoEstoque() {
        return ignoraValidacaoEstoque;
    }


    public void setCodigo(Long valor) {
        codigo = valor;
    }

    public void setIgnoraValidacaoEstoque(boolean valor) {
        ignoraValidacaoEstoque = valor;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    /**
     * Accepts any LocalDate, including null, and leaves dataPrimeiroVencimento and validade
     * untouched.
     */
    public void setData(LocalDate valor) {
        data = valor;
    }

    public void setEnderecoEntrega(String valor) {
        enderecoEntrega = valor;
    }

    public void setNumeroEnderecoEntrega(String valor) {
        numeroEnderecoEntrega = valor;
    }

    public void setComplementoEntrega(String valor) {
        complementoEntrega = valor;
    }

    public void setBairroEntrega(String valor) {
        bairroEntrega = valor;
    }

    public void setCepentrega(String valor) {
        cepentrega = valor;
    }

    public void setTelefoneEntrega(String valor) {
        telefoneEntrega = valor;
    }

    public void setValorFrete(BigDecimal valor) {
        valorFrete = valor;
    }

    public void setOutrasDespesas(BigDecimal valor) {
        outrasDespesas = valor;
    }

    public Long getIdDavGerada() {
        return idDavGerada;
    }

    public void setAPrazo(BigDecimal valor) {
        APrazo = valor;
    }

    public void setPercentualDescontoSubtotal(BigDecimal valor) {
        percentualDescontoSubtotal = valor;
    }

    public void setCnpjCpfCliente(String valor) {
        cnpjCpfCliente = valor;
    }

    public void setIdTabelaFinanciamento(Long valor) {
        idTabelaFinanciamento = valor;
    }

    public void setValorEntrada(BigDecimal valor) {
        valorEntrada = valor;
    }

    public void setAVista(BigDecimal valor) {
        AVista = valor;
    }

    public void setIdTabelaFinanParcelaCond(Long valor) {
        idTabelaFinanParcelaCond = valor;
    }

    public void setValorPrestacao(BigDecimal valor) {
        valorPrestacao = valor;
    }

    public void setValorTotalParcelas(BigDecimal valor) {
        valorTotalParcelas = valor;
    }

    public void setValorDesconto(BigDecimal valor) {
        valorDesconto = valor;
    }

    public void setDiferencaFianciamento(BigDecimal valor) {
        diferencaFianciamento = valor;
    }

    /**
     * Accepts any int, including zero or negative values, and recalculates none of the plan
     * amounts.
     */
    public void setNumeroParcelas(int valor) {
        numeroParcelas = valor;
    }

    public void setPlano(String valor) {
        plano = valor;
    }

    public void setTaxa(BigDecimal valor) {
        taxa = valor;
    }

    public void setIdRepresentante2(Long valor) {
        idRepresentante2 = valor;
    }

    public void setIdTipoDocumentoFinanceiro(Long valor) {
        idTipoDocumentoFinanceiro = valor;
    }

    public void setIdTipoPedido(Long valor) {
        idTipoPedido = valor;
    }

    public void setDataPrimeiroVencimento(LocalDate valor) {
        dataPrimeiroVencimento = valor;
    }

    public void setCodigoECommerce(String valor) {
        codigoECommerce = valor;
    }

    /**
     * Plain assignment; this setter does nothing with the LimparAoDuplicar marking on the field.
     */
    public void setIdNotaFiscal(Long valor) {
        idNotaFiscal = valor;
    }

    public void setIdStatusPedidoEcommerce(StatusPedidoEcommerce valor) {
        idStatusPedidoEcommerce = valor;
    }

    public void setObjNotaECommerce(String valor) {
        objNotaECommerce = valor;
    }

    public BigDecimal getValorAcrescimo() {
        return valorAcrescimo;
    }

    public void setValorAcrescimo(BigDecimal valor) {
        valorAcrescimo = valor;
    }

    public void setJsonPedidoEcommerce(String valor) {
        jsonPedidoEcommerce = valor;
    }

    public void setIdTransacaoFinanceira(Long valor) {
        idTransacaoFinanceira = valor;
    }

    public Long getIdEntregaMercadoLivre() {
        return idEntregaMercadoLivre;
    }

    /**
     * Changes only the flag; codigoRastreio and dataHoraDespacho stay as they were.
     */
    public void setRastreioEnviado(boolean valor) {
        rastreioEnviado = valor;
    }

    public void setCodigoOrigemEcommerce(String valor) {
        codigoOrigemEcommerce = valor;
    }

    public void setCodigoNotaEcommerce(String valor) {
        codigoNotaEcommerce = valor;
    }

    public String getCnpjFilial() {
        return cnpjFilial;
    }

    public void setCnpjFilial(String valor) {
        cnpjFilial = valor;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public String getCelularEntrega() {
        return celularEntrega;
    }

    public void setCelularEntrega(String valor) {
        celularEntrega = valor;
    }

    public String getNumeroSerie() {
        return numeroSerie;
    }

    public void setNumeroSerie(String valor) {
        numeroSerie = valor;
    }

    public String getEnderecoTransportadora() {
        return enderecoTransportadora;
    }

    public void setEnderecoTransportadora(String valor) {
        enderecoTransportadora = valor;
    }

    public String getNumeroEnderecoTransportadora() {
        return numeroEnderecoTransportadora;
    }

    public void setNumeroEnderecoTransportadora(String valor) {
        numeroEnderecoTransportadora = valor;
    }

    public Long getIdEstadoTransportadora() {
        return idEstadoTransportadora;
    }

    public void setIdEstadoTransportadora(Long valor) {
        idEstadoTransportadora = valor;
    }

    public Long getIdCidadeTransportadora() {
        return idCidadeTransportadora;
    }

    public void setIdCidadeTransportadora(Long valor) {
        idCidadeTransportadora = valor;
    }

    public void setEntrega(LocalDateTime valor) {
        entrega = valor;
    }

    public String getTituloDav() {
        return tituloDav;
    }

    public void setTituloDav(String valor) {
        tituloDav = valor;
    }

    public void setNomeCliente(String valor) {
        nomeCliente = valor;
    }

    public void setTipoVenda(TipoVenda valor) {
        tipoVenda = valor;
    }

    public void setTipoPessoaEntrega(TipoPessoa valor) {
        tipoPessoaEntrega = valor;
    }

    public void setCnpjCpfEntrega(String valor) {
        cnpjCpfEntrega = valor;
    }

    public void setNomeRazaoSocialEntrega(String valor) {
        nomeRazaoSocialEntrega = valor;
    }

    public void setEmailEntrega(String valor) {
        emailEntrega = valor;
    }

    public boolean isAprovado() {
        return aprovado;
    }

    /**
     * Changes only the flag; status is not updated to match.
     */
    public void setAprovado(boolean valor) {
        aprovado = valor;
    }

    public LocalDateTime getValidade() {
        return validade;
    }

    public void setValidade(LocalDateTime valor) {
        validade = valor;
    }

    /**
     * Data e hora da ultima alteracao do documento (DAV, pedido, orcamento...).
     */
    public abstract void setDataAlteracao(LocalDateTime valor);

    /**
     * Acao escolhida quando o cliente do documento possui titulos em atraso.
     */
    public abstract void setAcaoEscolhidaClienteComAtraso(AcaoEscolhidaClienteComAtraso valor);

    /**
     * Counterpart of the abstract setter above. AbstractDav declares no field for the chosen
     * action, so each subclass decides where it is stored and what is returned before it is set.
     */
    public abstract AcaoEscolhidaClienteComAtraso getAcaoEscolhidaClienteComAtraso();

    /**
     * Usuario supervisor que liberou o cliente com titulos em atraso.
     */
    public abstract Long getIdUsuarioLiberouAtraso();

    /**
     * Like every setter here, it accepts null and does not adjust valor or valorAcrescimo.
     */
    public void setAcrescimoSubTotal(BigDecimal valor) {
        acrescimoSubTotal = valor;
    }

    public void setCodigoCondicaoPagamento(String valor) {
        codigoCondicaoPagamento = valor;
    }

    public void setCodigoRepresentante(String valor) {
        codigoRepresentante = valor;
    }

    public void setExtra1(String valor) {
        extra1 = valor;
    }

    public void setExtra2(String valor) {
        extra2 = valor;
    }

    public String getCodigoOrigemEcommerce() {
        return codigoOrigemEcommerce;
    }

    public void setCodigoRastreio(String valor) {
        codigoRastreio = valor;
    }

    public void setDataHoraDespacho(LocalDateTime valor) {
        dataHoraDespacho = valor;
    }

    public void setUrlRastreio(String valor) {
        urlRastreio = valor;
    }

    public void setServicoRastreio(String valor) {
        servicoRastreio = valor;
    }

    public String getCnpjCpfTransportadora() {
        return cnpjCpfTransportadora;
    }

    public String getIeTransportadora() {
        return ieTransportadora;
    }

    public String getPlacaVeiculoTransportadora() {
        return placaVeiculoTransportadora;
    }

    public Long getIdEstadoVeiculoTransportadora() {
        return idEstadoVeiculoTransportadora;
    }

    public String getJsonPedidoEcommerce() {
        return jsonPedidoEcommerce;
    }

    /**
     * Stores the delivery id as given; the tracking fields above are unaffected.
     */
    public void setIdEntregaMercadoLivre(Long valor) {
        idEntregaMercadoLivre = valor;
    }
}
