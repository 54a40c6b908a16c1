package br.telnerio.commons.domain.pojo.pvdav;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Consignacao;
import br.telnerio.commons.domain.pojo.Devolucao;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoParcela;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusConferencia;
import br.telnerio.commons.domain.pojo.enuns.pafecf.OrigemRE;
import br.telnerio.commons.modulo.vendas.AcaoEscolhidaClienteComAtraso;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.Temporal;
import java.util.ArrayList;
import java.util.List;

public class Dav extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private StatusDAV status;
    private Long codigo;
    private TipoDocumentoDAV tipodocumento;
    private BigDecimal valorTotal;
    private int cooGer;
    private boolean impresso;
    private boolean isValidaValorMinimo;
    private Long idCliente;
    private Long idRepresentante;
    private BigDecimal valor;
    private Long idcondicaopagamento;
    private Long idTransacaoFinanceira;
    private boolean ignoraValidacaoEstoque;
    private Long idDavMesclada;
    private String observacao;
    private Long idDavOriginal;
    private int coo;
    private BigDecimal valorBruto;
    private BigDecimal desconto;
    private BigDecimal descontoSubTotal;
    private LocalDate data;
    private Temporal validade;
    private Long idFilial;
    private String enderecoEntrega;
    private String numeroEnderecoEntrega;
    private String complementoEntrega;
    private String bairroEntrega;
    private String cepentrega;
    private String telefoneEntrega;
    private String celularEntrega;
    private Long idCidadeEntrega;
    private Long idEstadoEntrega;
    private BigDecimal valorFrete;
    private BigDecimal outrasDespesas;
    private Long idTransportadora;
    private TipoFrete tipoFrete;
    private LocalDateTime dataHoraImpressao;
    private String numeroSerie;
    private String marca;
    private String modelo;
    private Integer anoFabricacao;
    private String placa;
    private String renavam;
    @BDTransient
    private List<DavItem> itens;
    private long pautaPreco;
    private StatusConferencia statusConferencia;
    private Long idDavGerada;
    private int pdv;
    private String ecfmodelo;
    private String ecfmarca;
    private String ecfserie;
    private String ecftipo;
    private String ecfmfadicional;
    private int ccf;
    private boolean naoValidarEstoqueAoGravar;
    private BigDecimal APrazo;
    private BigDecimal percentualDescontoSubtotal;
    @BDTransient
    private List<Long> listaDavOriginal;
    private Long idConfiguracaoEcommerce;
    private Long idStatusPedidoEcommerce;
    private String pedidoCliente;
    private TipoPessoa tipoPessoa;
    private String cnpjCpfCliente;
    private Long idTabelaFinanciamento;
    private TipoParcela tipoParcela;
    private BigDecimal valorEntrada;
    private BigDecimal AVista;
    private Long idUsuarioLiberouLimite;
    private boolean prePedido;
    private TipoVenda tipoVenda;
    private boolean duplicada;
    private Long idUsuarioLiberouAtraso;
    private int cupomemitido;
    private String tituloDav;
    @BDTransient
    private List<DavItem> itensExcluidos;
    private Long idTabelaFinanciamentoParcela;
    private boolean temFinanciamento;
    private Long idTabelaFinanParcelaCond;
    private BigDecimal valorEntradaOriginal;
    private BigDecimal valorPrestacaoOriginal;
    private BigDecimal valorPrestacao;
    private BigDecimal valorTotalParcelasOriginal;
    private BigDecimal valorTotalParcelas;
    private BigDecimal valorAcrescimo;
    private BigDecimal valorDesconto;
    private BigDecimal valorDescontoUsuario;
    private BigDecimal diferencaFianciamento;
    private int numeroParcelas;
    private String plano;
    private BigDecimal taxa;
    private Long idUsuarioDescontoFin;
    private Consignacao consignacao;
    private boolean incluidoPorCliente;
    @BDTransient
    private List itensOriginais;
    private byte[] assinatura;
    private String etiquetaPrePostagem;
    private Long idRepresentante2;
    private Long idTipoDocumentoFinanceiro;
    private BigDecimal dinheiro;
    private String cheque;
    private Devolucao devolucao;
    private String outros;
    private String pix;
    private String carteiraDigital;
    private String posAVista;
    private String posAPrazo;
    private String outrosParcelamentos;
    private String entrega;
    private String emailEntrega;
    private String nomeRazaoSocialEntrega;
    private String tipoPessoaEntrega;
    private String cnpjCpfEntrega;
    private Long idLocalEstoque;
    private Long idTipoPedido;
    private BigDecimal acrescimo;
    private LocalDate dataPrimeiroVencimento;
    private Long idUsuario;
    private String codigoOrigemEcommerce;
    private String codigoECommerce;
    private String codigoCliente;
    private String nomeCliente;
    private BigDecimal pesoBrutoTransportadora;
    private BigDecimal pesoLiquidoTransportadora;
    private BigDecimal quantidadeTransportadora;
    private OrigemRE origemRequisicao;
    private String codigoMobile;
    private Long idRoteiroVendedor;
    private String identificacao;
    private boolean aprovado;
    private Long idNotaFiscal;
    private LocalDateTime dataInclusao;
    private LocalDateTime dataAlteracao;
    private LocalDate dataImportacao;
    private AcaoEscolhidaClienteComAtraso acaoEscolhidaClienteComAtraso;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public StatusDAV getStatus() {
        return status;
    }

    public void setStatus(StatusDAV valor) {
        status = valor;
    }

    public Long getCodigo() {
        return codigo;
    }

    public void setCodigo(Long valor) {
        codigo = valor;
    }

    public TipoDocumentoDAV getTipodocumento() {
        return tipodocumento;
    }

    public void setTipodocumento(TipoDocumentoDAV valor) {
        tipodocumento = valor;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public int getCooGer() {
        return cooGer;
    }

    public void setCooGer(int valor) {
        cooGer = valor;
    }

    public void setImpresso(boolean valor) {
        impresso = valor;
    }

    public void setIsValidaValorMinimo(boolean valor) {
        isValidaValorMinimo = valor;
    }

    public Long getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(Long valor) {
        idCliente = valor;
    }

    public Long getIdRepresentante() {
        return idRepresentante;
    }

    public void setIdRepresentante(Long valor) {
        idRepresentante = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        valor = valor;
    }

    public Long getIdcondicaopagamento() {
        return idcondicaopagamento;
    }

    public void setIdcondicaopagamento(Long valor) {
        idcondicaopagamento = valor;
    }

    public Long getIdTransacaoFinanceira() {
        return idTransacaoFinanceira;
    }

    public void setIgnoraValidacaoEstoque(boolean valor) {
        ignoraValidacaoEstoque = valor;
    }

    public Long getIdDavMesclada() {
        return idDavMesclada;
    }

    public void setIdDavMesclada(Long valor) {
        idDavMesclada = valor;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public Long getIdDavOriginal() {
        return idDavOriginal;
    }

    public void setIdDavOriginal(Long valor) {
        idDavOriginal = valor;
    }

    public int getCoo() {
        return coo;
    }

    public void setCoo(int valor) {
        coo = valor;
    }

    public BigDecimal getValorBruto() {
        return valorBruto;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal valor) {
        desconto = valor;
    }

    public BigDecimal getDescontoSubTotal() {
        return descontoSubTotal;
    }

    public void setDescontoSubTotal(BigDecimal valor) {
        descontoSubTotal = valor;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public Temporal getValidade() {
        return validade;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public String getEnderecoEntrega() {
        return enderecoEntrega;
    }

    public void setEnderecoEntrega(String valor) {
        enderecoEntrega = valor;
    }

    public String getNumeroEnderecoEntrega() {
        return numeroEnderecoEntrega;
    }

    public void setNumeroEnderecoEntrega(String valor) {
        numeroEnderecoEntrega = valor;
    }

    public String getComplementoEntrega() {
        return complementoEntrega;
    }

    public void setComplementoEntrega(String valor) {
        complementoEntrega = valor;
    }

    public String getBairroEntrega() {
        return bairroEntrega;
    }

    public void setBairroEntrega(String valor) {
        bairroEntrega = valor;
    }

    public String getCepentrega() {
        return cepentrega;
    }

    public void setCepentrega(String valor) {
        cepentrega = valor;
    }

    public String getTelefoneEntrega() {
        return telefoneEntrega;
    }

    public void setTelefoneEntrega(String valor) {
        telefoneEntrega = valor;
    }

    public String getCelularEntrega() {
        return celularEntrega;
    }

    public void setCelularEntrega(String valor) {
        celularEntrega = valor;
    }

    public Long getIdCidadeEntrega() {
        return idCidadeEntrega;
    }

    public void setIdCidadeEntrega(Long valor) {
        idCidadeEntrega = valor;
    }

    public Long getIdEstadoEntrega() {
        return idEstadoEntrega;
    }

    public void setIdEstadoEntrega(Long valor) {
        idEstadoEntrega = valor;
    }

    public BigDecimal getValorFrete() {
        return valorFrete;
    }

    public void setValorFrete(BigDecimal valor) {
        valorFrete = valor;
    }

    public BigDecimal getOutrasDespesas() {
        return outrasDespesas;
    }

    public void setOutrasDespesas(BigDecimal valor) {
        outrasDespesas = valor;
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

    public LocalDateTime getDataHoraImpressao() {
        return dataHoraImpressao;
    }

    public void setDataHoraImpressao(LocalDateTime valor) {
        dataHoraImpressao = valor;
    }

    public String getNumeroSerie() {
        return numeroSerie;
    }

    public void setNumeroSerie(String valor) {
        numeroSerie = valor;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String valor) {
        marca = valor;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String valor) {
        modelo = valor;
    }

    public Integer getAnoFabricacao() {
        return anoFabricacao;
    }

    public void setAnoFabricacao(String valor) {
        anoFabricacao = valor == null ? null : Integer.valueOf(valor);
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String valor) {
        placa = valor;
    }

    public String getRenavam() {
        return renavam;
    }

    public void setRenavam(String valor) {
        renavam = valor;
    }

    public List<DavItem> getItens() {
        return itens;
    }

    public void setItens(List<DavItem> valor) {
        itens = valor;
    }

    public long getPautaPreco() {
        return pautaPreco;
    }

    public void setPautaPreco(Long valor) {
        pautaPreco = valor == null ? 0L : valor;
    }

    public void setPautaPreco(long valor) {
        pautaPreco = valor;
    }

    public void setStatusConferencia(StatusConferencia valor) {
        statusConferencia = valor;
    }

    public Long getIdDavGerada() {
        return idDavGerada;
    }

    public void setIdDavGerada(Long valor) {
        idDavGerada = valor;
    }

    public void setPdv(int valor) {
        pdv = valor;
    }

    public void setEcfmodelo(String valor) {
        ecfmodelo = valor;
    }

    public void setEcfmarca(String valor) {
        ecfmarca = valor;
    }

    public void setEcfserie(String valor) {
        ecfserie = valor;
    }

    public void setEcftipo(String valor) {
        ecftipo = valor;
    }

    public void setEcfmfadicional(String valor) {
        ecfmfadicional = valor;
    }

    public void setCcf(int valor) {
        ccf = valor;
    }

    public void setNaoValidarEstoqueAoGravar(boolean valor) {
        naoValidarEstoqueAoGravar = valor;
    }

    public BigDecimal getAPrazo() {
        return APrazo;
    }

    public void setAPrazo(BigDecimal valor) {
        APrazo = valor;
    }

    public BigDecimal getPercentualDescontoSubtotal() {
        return percentualDescontoSubtotal;
    }

    public void setPercentualDescontoSubtotal(BigDecimal valor) {
        percentualDescontoSubtotal = valor;
    }

    public void setListaDavOriginal(List<Long> valor) {
        listaDavOriginal = valor;
    }

    public Long getIdConfiguracaoEcommerce() {
        return idConfiguracaoEcommerce;
    }

    public Long getIdStatusPedidoEcommerce() {
        return idStatusPedidoEcommerce;
    }

    public String getPedidoCliente() {
        return pedidoCliente;
    }

    public TipoPessoa getTipoPessoa() {
        return tipoPessoa;
    }

    public String getCnpjCpfCliente() {
        return cnpjCpfCliente;
    }

    public void setCnpjCpfCliente(String valor) {
        cnpjCpfCliente = valor;
    }

    public Long getIdTabelaFinanciamento() {
        return idTabelaFinanciamento;
    }

    public void setIdTabelaFinanciamento(Long valor) {
        idTabelaFinanciamento = valor;
    }

    public TipoParcela getTipoParcela() {
        return tipoParcela;
    }

    public void setTipoParcela(TipoParcela valor) {
        tipoParcela = valor;
    }

    public BigDecimal getValorEntrada() {
        return valorEntrada;
    }

    public void setValorEntrada(BigDecimal valor) {
        valorEntrada = valor;
    }

    public BigDecimal getAVista() {
        return AVista;
    }

    public void setAVista(BigDecimal valor) {
        AVista = valor;
    }

    public Long getIdUsuarioLiberouLimite() {
        return idUsuarioLiberouLimite;
    }

    public void setIdUsuarioLiberouLimite(Long valor) {
        idUsuarioLiberouLimite = valor;
    }

    public boolean isPrePedido() {
        return prePedido;
    }

    public void setPrePedido(boolean valor) {
        prePedido = valor;
    }

    public TipoVenda getTipoVenda() {
        return tipoVenda;
    }

    public void setDuplicada(boolean valor) {
        duplicada = valor;
    }

    public Long getIdUsuarioLiberouAtraso() {
        return idUsuarioLiberouAtraso;
    }

    public void setCupomemitido(int valor) {
        cupomemitido = valor;
    }

    public void setTituloDav(String valor) {
        tituloDav = valor;
    }

    public void setItensExcluidos(List<DavItem> valor) {
        itensExcluidos = valor;
    }

    public Long getIdTabelaFinanciamentoParcela() {
        return idTabelaFinanciamentoParcela;
    }

    public void setIdTabelaFinanciamentoParcela(Long valor) {
        idTabelaFinanciamentoParcela = valor;
    }

    public boolean isTemFinanciamento() {
        return temFinanciamento;
    }

    public void setTemFinanciamento(boolean valor) {
        temFinanciamento = valor;
    }

    public Long getIdTabelaFinanParcelaCond() {
        return idTabelaFinanParcelaCond;
    }

    public void setIdTabelaFinanParcelaCond(Long valor) {
        idTabelaFinanParcelaCond = valor;
    }

    public BigDecimal getValorEntradaOriginal() {
        return valorEntradaOriginal;
    }

    public void setValorEntradaOriginal(BigDecimal valor) {
        valorEntradaOriginal = valor;
    }

    public BigDecimal getValorPrestacaoOriginal() {
        return valorPrestacaoOriginal;
    }

    public void setValorPrestacaoOriginal(BigDecimal valor) {
        valorPrestacaoOriginal = valor;
    }

    public BigDecimal getValorPrestacao() {
        return valorPrestacao;
    }

    public void setValorPrestacao(BigDecimal valor) {
        valorPrestacao = valor;
    }

    public BigDecimal getValorTotalParcelasOriginal() {
        return valorTotalParcelasOriginal;
    }

    public void setValorTotalParcelasOriginal(BigDecimal valor) {
        valorTotalParcelasOriginal = valor;
    }

    public BigDecimal getValorTotalParcelas() {
        return valorTotalParcelas;
    }

    public void setValorTotalParcelas(BigDecimal valor) {
        valorTotalParcelas = valor;
    }

    public void setValorAcrescimo(BigDecimal valor) {
        valorAcrescimo = valor;
    }

    public void setValorDesconto(BigDecimal valor) {
        valorDesconto = valor;
    }

    public BigDecimal getValorDescontoUsuario() {
        return valorDescontoUsuario;
    }

    public void setValorDescontoUsuario(BigDecimal valor) {
        valorDescontoUsuario = valor;
    }

    public BigDecimal getDiferencaFianciamento() {
        return diferencaFianciamento;
    }

    public void setDiferencaFianciamento(BigDecimal valor) {
        diferencaFianciamento = valor;
    }

    public int getNumeroParcelas() {
        return numeroParcelas;
    }

    public void setNumeroParcelas(int valor) {
        numeroParcelas = valor;
    }

    public String getPlano() {
        return plano;
    }

    public void setPlano(String valor) {
        plano = valor;
    }

    public BigDecimal getTaxa() {
        return taxa;
    }

    public void setTaxa(BigDecimal valor) {
        taxa = valor;
    }

    public Long getIdUsuarioDescontoFin() {
        return idUsuarioDescontoFin;
    }

    public void setIdUsuarioDescontoFin(Long valor) {
        idUsuarioDescontoFin = valor;
    }

    public void setConsignacao(Consignacao valor) {
        consignacao = valor;
    }

    public boolean isIncluidoPorCliente() {
        return incluidoPorCliente;
    }

    public void setIncluidoPorCliente(boolean valor) {
        incluidoPorCliente = valor;
    }

    public List getItensOriginais() {
        return itensOriginais;
    }

    public void setItensOriginais(List<DavItem> valor) {
        itensOriginais = valor;
    }

    public byte[] getAssinatura() {
        return assinatura;
    }

    public String getEtiquetaPrePostagem() {
        return etiquetaPrePostagem;
    }

    public Long getIdRepresentante2() {
        return idRepresentante2;
    }

    public void setIdRepresentante2(Long valor) {
        idRepresentante2 = valor;
    }

    public Long getIdTipoDocumentoFinanceiro() {
        return idTipoDocumentoFinanceiro;
    }

    public void setIdTipoDocumentoFinanceiro(Long valor) {
        idTipoDocumentoFinanceiro = valor;
    }

    public BigDecimal getDinheiro() {
        return dinheiro;
    }

    public String getCheque() {
        return cheque;
    }

    public Devolucao getDevolucao() {
        return devolucao;
    }

    public String getOutros() {
        return outros;
    }

    public String getPix() {
        return pix;
    }

    public String getCarteiraDigital() {
        return carteiraDigital;
    }

    public String getPosAVista() {
        return posAVista;
    }

    public String getPosAPrazo() {
        return posAPrazo;
    }

    public String getOutrosParcelamentos() {
        return outrosParcelamentos;
    }

    public String getEntrega() {
        return entrega;
    }

    public String getEmailEntrega() {
        return emailEntrega;
    }

    public String getNomeRazaoSocialEntrega() {
        return nomeRazaoSocialEntrega;
    }

    public String getTipoPessoaEntrega() {
        return tipoPessoaEntrega;
    }

    public String getCnpjCpfEntrega() {
        return cnpjCpfEntrega;
    }

    public Long getIdLocalEstoque() {
        return idLocalEstoque;
    }

    public Long getIdTipoPedido() {
        return idTipoPedido;
    }

    public void setIdTipoPedido(Long valor) {
        idTipoPedido = valor;
    }

    public BigDecimal getAcrescimo() {
        return acrescimo;
    }

    public LocalDate getDataPrimeiroVencimento() {
        return dataPrimeiroVencimento;
    }

    public void setDataPrimeiroVencimento(LocalDate valor) {
        dataPrimeiroVencimento = valor;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public String getCodigoOrigemEcommerce() {
        return codigoOrigemEcommerce;
    }

    public String getCodigoECommerce() {
        return codigoECommerce;
    }

    public void setCodigoECommerce(String valor) {
        codigoECommerce = valor;
    }

    public String getCodigoCliente() {
        return codigoCliente;
    }

    public void setCodigoCliente(String valor) {
        codigoCliente = valor;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setPesoBrutoTransportadora(BigDecimal valor) {
        pesoBrutoTransportadora = valor;
    }

    public void setPesoLiquidoTransportadora(BigDecimal valor) {
        pesoLiquidoTransportadora = valor;
    }

    public void setQuantidadeTransportadora(BigDecimal valor) {
        quantidadeTransportadora = valor;
    }

    public void setOrigemRequisicao(OrigemRE valor) {
        origemRequisicao = valor;
    }

    public String getCodigoMobile() {
        return codigoMobile;
    }

    public Long getIdRoteiroVendedor() {
        return idRoteiroVendedor;
    }

    public String getIdentificacao() {
        return identificacao;
    }

    public boolean isAprovado() {
        return aprovado;
    }

    public void setIdNotaFiscal(Long valor) {
        idNotaFiscal = valor;
    }

    public void setDataInclusao(LocalDateTime valor) {
        dataInclusao = valor;
    }

    public void setDataAlteracao(LocalDateTime valor) {
        dataAlteracao = valor;
    }

    public void setDataImportacao(LocalDate valor) {
        dataImportacao = valor;
    }

    public void setAcaoEscolhidaClienteComAtraso(AcaoEscolhidaClienteComAtraso valor) {
        acaoEscolhidaClienteComAtraso = valor;
    }

    public void addItem(DavItem valor) {
        if (itens == null) {
            itens = new ArrayList<>();
        }
        itens.add(valor);
    }
}
