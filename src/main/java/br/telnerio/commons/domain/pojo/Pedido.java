package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoParcela;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusConferencia;
import br.telnerio.commons.domain.pojo.enuns.pafecf.OrigemRE;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

public class Pedido extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long codigo;
    private BigDecimal quantidadeTransportadora;
    private BigDecimal pesoBrutoTransportadora;
    private BigDecimal pesoLiquidoTransportadora;
    private Long idTransacaoFinanceira;
    private String codigoRastreio;
    private LocalDateTime dataHoraDespacho;
    private String urlRastreio;
    private String servicoRastreio;
    private String codigoECommerce;
    private Long idTipoPedido;
    private Long idTipoDocumentoFinanceiro;
    private TipoDocumentoDAV tipodocumento;
    private String tituloDav;
    private StatusDAV status;
    @BDTransient
    private List documentosFinanceiros;
    private BigDecimal valorTotalFinanceiro;
    @BDTransient
    private List<PedidoItem> itens;
    private Long idLocalEstoque;
    private boolean impresso;
    private boolean ignoraValidacaoEstoque;
    private boolean ignoraValidacaoValorZerado;
    private TipoVenda tipoVenda;
    private Long idOperacaoFiscal;
    private Long idNotaFiscal;
    private StatusPedidoEcommerce idStatusPedidoEcommerce;
    private Long idConfiguracaoEcommerce;
    private String pedidoCliente;
    private LocalDate data;
    private Long idRepresentante;
    private Long idCliente;
    private Long idcondicaopagamento;
    private String observacao;
    private BigDecimal valor;
    private Long idFilial;
    @BDTransient
    private List itensExcluidos;
    private Long idRepresentante2;
    private Long pautaPreco;
    private BigDecimal descontoSubTotal;
    private BigDecimal desconto;
    private BigDecimal percentualDescontoSubtotal;
    private BigDecimal valorFrete;
    private TipoFrete tipoFrete;
    private Long idTransportadora;
    private BigDecimal outrasDespesas;
    private BigDecimal AVista;
    private BigDecimal APrazo;
    private BigDecimal dinheiro;
    private BigDecimal cheque;
    private BigDecimal devolucao;
    private BigDecimal outros;
    private BigDecimal pix;
    private BigDecimal carteiraDigital;
    private BigDecimal posAVista;
    private BigDecimal posAPrazo;
    private BigDecimal outrosParcelamentos;
    private LocalDateTime entrega;
    private String cepentrega;
    private Long idCidadeEntrega;
    private String bairroEntrega;
    private Long idEstadoEntrega;
    private String enderecoEntrega;
    private String complementoEntrega;
    private String numeroEnderecoEntrega;
    private String emailEntrega;
    private String nomeRazaoSocialEntrega;
    private String tipoPessoaEntrega;
    private String cnpjCpfEntrega;
    private Long idDavGerada;
    private Long idDavOriginal;
    private StatusConferencia statusConferencia;
    private Long idOperacao;
    private boolean incluidoPorCliente;
    private Long idCfop;
    private String deposito;
    private boolean gravandoNotaFiscal;
    private Long idCarrinhoCompras;
    private String codigoOrigemEcommerce;
    private byte[] etiquetaPrePostagem;
    private byte[] declaracaoPrePostagem;
    private String codigoObjetoPrePostagem;
    private String jsonPrePostagemCorreio;
    private String telefoneEntrega;
    private String celularEntrega;
    private Long idUsuarioLiberouAtraso;
    private String cnpjCpfTransportadora;
    private Long idEstadoTransportadora;
    private Long idCidadeTransportadora;
    private String enderecoTransportadora;
    private String ieTransportadora;
    private String numeroEnderecoTransportadora;
    private String placaVeiculoTransportadora;
    private Long idEstadoVeiculoTransportadora;
    private String especieTransportadora;
    private String marcaTransportadora;
    private String numeroTransportadora;
    private Long idLocalRetiradaNf;
    private String numeroCheque;
    private LocalDate vencimentoCheque;
    private Long idBancoCheque;
    private String agenciaBancoCheque;
    private String numeroContaCorrenteBancoCheque;
    private String cpfCnpjEmitenteCheque;
    private String nomeEmitenteCheque;
    private Long idContaCorrenteDeposito;
    private Long idContaCorrentePix;
    private Long idAdmCarteiraDigital;
    private String codigoAutorizacaoPix;
    private OrigemRE origemRequisicao;
    private String codigoPrePostagemCorreio;
    private String codigoRotuloPrePostagem;
    private Long idFormaEntregaRegiao;
    private String nomeCliente;
    private boolean despachoMelhorEnvio;
    private LocalDateTime dataHoraFaturamento;
    private boolean verificarCredito;
    private LocalDateTime dataHoraImpressao;
    private LocalDate dataImportacao;
    private Long idTabelaFinanciamento;
    private Long idTabelaFinanciamentoParcela;
    private Long idTabelaFinanParcelaCond;
    private BigDecimal valorEntradaOriginal;
    private BigDecimal valorEntrada;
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
    private boolean temFinanciamento;
    private LocalDate dataPrimeiroVencimento;
    private TipoParcela tipoParcela;
    private Long idUsuarioDescontoFin;
    private LocalDate dataCancelamento;
    private Long idUsuarioCancelamento;
    private LocalDateTime dataHoraRecebimento;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getCodigo() {
        return codigo;
    }

    public void setCodigo(Long valor) {
        codigo = valor;
    }

    public BigDecimal getQuantidadeTransportadora() {
        return quantidadeTransportadora;
    }

    public void setQuantidadeTransportadora(BigDecimal valor) {
        quantidadeTransportadora = valor;
    }

    public BigDecimal getPesoBrutoTransportadora() {
        return pesoBrutoTransportadora;
    }

    public void setPesoBrutoTransportadora(BigDecimal valor) {
        pesoBrutoTransportadora = valor;
    }

    public BigDecimal getPesoLiquidoTransportadora() {
        return pesoLiquidoTransportadora;
    }

    public void setPesoLiquidoTransportadora(BigDecimal valor) {
        pesoLiquidoTransportadora = valor;
    }

    public Long getIdTransacaoFinanceira() {
        return idTransacaoFinanceira;
    }

    public void setIdTransacaoFinanceira(Long valor) {
        idTransacaoFinanceira = valor;
    }

    public String getCodigoRastreio() {
        return codigoRastreio;
    }

    public void setCodigoRastreio(String valor) {
        codigoRastreio = valor;
    }

    public LocalDateTime getDataHoraDespacho() {
        return dataHoraDespacho;
    }

    public void setDataHoraDespacho(LocalDateTime valor) {
        dataHoraDespacho = valor;
    }

    public String getUrlRastreio() {
        return urlRastreio;
    }

    public void setUrlRastreio(String valor) {
        urlRastreio = valor;
    }

    public String getServicoRastreio() {
        return servicoRastreio;
    }

    public void setServicoRastreio(String valor) {
        servicoRastreio = valor;
    }

    public String getCodigoECommerce() {
        return codigoECommerce;
    }

    public Long getIdTipoPedido() {
        return idTipoPedido;
    }

    public void setIdTipoPedido(Long valor) {
        idTipoPedido = valor;
    }

    public Long getIdTipoDocumentoFinanceiro() {
        return idTipoDocumentoFinanceiro;
    }

    public void setIdTipoDocumentoFinanceiro(Long valor) {
        idTipoDocumentoFinanceiro = valor;
    }

    public TipoDocumentoDAV getTipodocumento() {
        return tipodocumento;
    }

    public void setTipodocumento(TipoDocumentoDAV valor) {
        tipodocumento = valor;
    }

    public void setTituloDav(String valor) {
        tituloDav = valor;
    }

    public StatusDAV getStatus() {
        return status;
    }

    public void setStatus(StatusDAV valor) {
        status = valor;
    }

    public List getDocumentosFinanceiros() {
        return documentosFinanceiros;
    }

    public void setDocumentosFinanceiros(List valor) {
        documentosFinanceiros = valor;
    }

    public BigDecimal getValorTotalFinanceiro() {
        return valorTotalFinanceiro;
    }

    public void setValorTotalFinanceiro(BigDecimal valor) {
        valorTotalFinanceiro = valor;
    }

    public List<PedidoItem> getItens() {
        return itens;
    }

    public void setItens(List<PedidoItem> valor) {
        itens = valor;
    }

    public Long getIdLocalEstoque() {
        return idLocalEstoque;
    }

    public void setIdLocalEstoque(Long valor) {
        idLocalEstoque = valor;
    }

    public void setImpresso(boolean valor) {
        impresso = valor;
    }

    public void setIgnoraValidacaoEstoque(boolean valor) {
        ignoraValidacaoEstoque = valor;
    }

    public void setIgnoraValidacaoValorZerado(boolean valor) {
        ignoraValidacaoValorZerado = valor;
    }

    public TipoVenda getTipoVenda() {
        return tipoVenda;
    }

    public Long getIdOperacaoFiscal() {
        return idOperacaoFiscal;
    }

    public Long getIdNotaFiscal() {
        return idNotaFiscal;
    }

    public void setIdNotaFiscal(Long valor) {
        idNotaFiscal = valor;
    }

    public StatusPedidoEcommerce getIdStatusPedidoEcommerce() {
        return idStatusPedidoEcommerce;
    }

    public Long getIdConfiguracaoEcommerce() {
        return idConfiguracaoEcommerce;
    }

    public void setIdConfiguracaoEcommerce(Long valor) {
        idConfiguracaoEcommerce = valor;
    }

    public String getPedidoCliente() {
        return pedidoCliente;
    }

    public void setPedidoCliente(String valor) {
        pedidoCliente = valor;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public Long getIdRepresentante() {
        return idRepresentante;
    }

    public void setIdRepresentante(Long valor) {
        idRepresentante = valor;
    }

    public Long getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(Long valor) {
        idCliente = valor;
    }

    public Long getIdcondicaopagamento() {
        return idcondicaopagamento;
    }

    public void setIdcondicaopagamento(Long valor) {
        idcondicaopagamento = valor;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        valor = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public List getItensExcluidos() {
        return itensExcluidos;
    }

    public Long getIdRepresentante2() {
        return idRepresentante2;
    }

    public Long getPautaPreco() {
        return pautaPreco;
    }

    public void setPautaPreco(Long valor) {
        pautaPreco = valor;
    }

    public BigDecimal getDescontoSubTotal() {
        return descontoSubTotal;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public BigDecimal getPercentualDescontoSubtotal() {
        return percentualDescontoSubtotal;
    }

    public void setPercentualDescontoSubtotal(BigDecimal valor) {
        percentualDescontoSubtotal = valor;
    }

    public BigDecimal getValorFrete() {
        return valorFrete;
    }

    public TipoFrete getTipoFrete() {
        return tipoFrete;
    }

    public Long getIdTransportadora() {
        return idTransportadora;
    }

    public BigDecimal getOutrasDespesas() {
        return outrasDespesas;
    }

    public BigDecimal getAVista() {
        return AVista;
    }

    public void setAVista(BigDecimal valor) {
        AVista = valor;
    }

    public BigDecimal getAPrazo() {
        return APrazo;
    }

    public void setAPrazo(BigDecimal valor) {
        APrazo = valor;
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

    public BigDecimal getPosAVista() {
        return posAVista;
    }

    public void setPosAVista(BigDecimal valor) {
        posAVista = valor;
    }

    public BigDecimal getPosAPrazo() {
        return posAPrazo;
    }

    public void setPosAPrazo(BigDecimal valor) {
        posAPrazo = valor;
    }

    public BigDecimal getOutrosParcelamentos() {
        return outrosParcelamentos;
    }

    public void setOutrosParcelamentos(BigDecimal valor) {
        outrosParcelamentos = valor;
    }

    public LocalDateTime getEntrega() {
        return entrega;
    }

    public void setEntrega(LocalDateTime valor) {
        entrega = valor;
    }

    public String getCepentrega() {
        return cepentrega;
    }

    public void setCepentrega(String valor) {
        cepentrega = valor;
    }

    public Long getIdCidadeEntrega() {
        return idCidadeEntrega;
    }

    public void setIdCidadeEntrega(Long valor) {
        idCidadeEntrega = valor;
    }

    public String getBairroEntrega() {
        return bairroEntrega;
    }

    public void setBairroEntrega(String valor) {
        bairroEntrega = valor;
    }

    public Long getIdEstadoEntrega() {
        return idEstadoEntrega;
    }

    public void setIdEstadoEntrega(Long valor) {
        idEstadoEntrega = valor;
    }

    public String getEnderecoEntrega() {
        return enderecoEntrega;
    }

    public void setEnderecoEntrega(String valor) {
        enderecoEntrega = valor;
    }

    public String getComplementoEntrega() {
        return complementoEntrega;
    }

    public void setComplementoEntrega(String valor) {
        complementoEntrega = valor;
    }

    public String getNumeroEnderecoEntrega() {
        return numeroEnderecoEntrega;
    }

    public void setNumeroEnderecoEntrega(String valor) {
        numeroEnderecoEntrega = valor;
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

    public void setIdDavGerada(Long valor) {
        idDavGerada = valor;
    }

    public void setIdDavOriginal(Long valor) {
        idDavOriginal = valor;
    }

    public void setStatusConferencia(StatusConferencia valor) {
        statusConferencia = valor;
    }

    public Long getIdOperacao() {
        return idOperacao;
    }

    public void setIdOperacao(Long valor) {
        idOperacao = valor;
    }

    public boolean isIncluidoPorCliente() {
        return incluidoPorCliente;
    }

    public Long getIdCfop() {
        return idCfop;
    }

    public String getDeposito() {
        return deposito;
    }

    public boolean isGravandoNotaFiscal() {
        return gravandoNotaFiscal;
    }

    public void setGravandoNotaFiscal(boolean valor) {
        gravandoNotaFiscal = valor;
    }

    public Long getIdCarrinhoCompras() {
        return idCarrinhoCompras;
    }

    public String getCodigoOrigemEcommerce() {
        return codigoOrigemEcommerce;
    }

    public byte[] getEtiquetaPrePostagem() {
        return etiquetaPrePostagem;
    }

    public void setEtiquetaPrePostagem(byte[] valor) {
        etiquetaPrePostagem = valor;
    }

    public byte[] getDeclaracaoPrePostagem() {
        return declaracaoPrePostagem;
    }

    public void setDeclaracaoPrePostagem(byte[] valor) {
        declaracaoPrePostagem = valor;
    }

    public String getCodigoObjetoPrePostagem() {
        return codigoObjetoPrePostagem;
    }

    public void setCodigoObjetoPrePostagem(String valor) {
        codigoObjetoPrePostagem = valor;
    }

    public String getJsonPrePostagemCorreio() {
        return jsonPrePostagemCorreio;
    }

    public void setJsonPrePostagemCorreio(String valor) {
        jsonPrePostagemCorreio = valor;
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

    public Long getIdUsuarioLiberouAtraso() {
        return idUsuarioLiberouAtraso;
    }

    public String getCnpjCpfTransportadora() {
        return cnpjCpfTransportadora;
    }

    public Long getIdEstadoTransportadora() {
        return idEstadoTransportadora;
    }

    public Long getIdCidadeTransportadora() {
        return idCidadeTransportadora;
    }

    public String getEnderecoTransportadora() {
        return enderecoTransportadora;
    }

    public String getIeTransportadora() {
        return ieTransportadora;
    }

    public String getNumeroEnderecoTransportadora() {
        return numeroEnderecoTransportadora;
    }

    public String getPlacaVeiculoTransportadora() {
        return placaVeiculoTransportadora;
    }

    public Long getIdEstadoVeiculoTransportadora() {
        return idEstadoVeiculoTransportadora;
    }

    public String getEspecieTransportadora() {
        return especieTransportadora;
    }

    public String getMarcaTransportadora() {
        return marcaTransportadora;
    }

    public String getNumeroTransportadora() {
        return numeroTransportadora;
    }

    public Long getIdLocalRetiradaNf() {
        return idLocalRetiradaNf;
    }

    public String getNumeroCheque() {
        return numeroCheque;
    }

    public void setNumeroCheque(String valor) {
        numeroCheque = valor;
    }

    public LocalDate getVencimentoCheque() {
        return vencimentoCheque;
    }

    public void setVencimentoCheque(LocalDate valor) {
        vencimentoCheque = valor;
    }

    public Long getIdBancoCheque() {
        return idBancoCheque;
    }

    public void setIdBancoCheque(Long valor) {
        idBancoCheque = valor;
    }

    public String getAgenciaBancoCheque() {
        return agenciaBancoCheque;
    }

    public void setAgenciaBancoCheque(String valor) {
        agenciaBancoCheque = valor;
    }

    public String getNumeroContaCorrenteBancoCheque() {
        return numeroContaCorrenteBancoCheque;
    }

    public void setNumeroContaCorrenteBancoCheque(String valor) {
        numeroContaCorrenteBancoCheque = valor;
    }

    public String getCpfCnpjEmitenteCheque() {
        return cpfCnpjEmitenteCheque;
    }

    public void setCpfCnpjEmitenteCheque(String valor) {
        cpfCnpjEmitenteCheque = valor;
    }

    public String getNomeEmitenteCheque() {
        return nomeEmitenteCheque;
    }

    public void setNomeEmitenteCheque(String valor) {
        nomeEmitenteCheque = valor;
    }

    public Long getIdContaCorrenteDeposito() {
        return idContaCorrenteDeposito;
    }

    public Long getIdContaCorrentePix() {
        return idContaCorrentePix;
    }

    public Long getIdAdmCarteiraDigital() {
        return idAdmCarteiraDigital;
    }

    public String getCodigoAutorizacaoPix() {
        return codigoAutorizacaoPix;
    }

    public void setOrigemRequisicao(OrigemRE valor) {
        origemRequisicao = valor;
    }

    public String getCodigoPrePostagemCorreio() {
        return codigoPrePostagemCorreio;
    }

    public void setCodigoPrePostagemCorreio(String valor) {
        codigoPrePostagemCorreio = valor;
    }

    public String getCodigoRotuloPrePostagem() {
        return codigoRotuloPrePostagem;
    }

    public void setCodigoRotuloPrePostagem(String valor) {
        codigoRotuloPrePostagem = valor;
    }

    public Long getIdFormaEntregaRegiao() {
        return idFormaEntregaRegiao;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public boolean isDespachoMelhorEnvio() {
        return despachoMelhorEnvio;
    }

    public void setDataHoraFaturamento(LocalDateTime valor) {
        dataHoraFaturamento = valor;
    }

    public void setVerificarCredito(boolean valor) {
        verificarCredito = valor;
    }

    public void setDataHoraImpressao(LocalDateTime valor) {
        dataHoraImpressao = valor;
    }

    public void setDataImportacao(LocalDate valor) {
        dataImportacao = valor;
    }

    public void setIdTabelaFinanciamento(Long valor) {
        idTabelaFinanciamento = valor;
    }

    public void setIdTabelaFinanciamentoParcela(Long valor) {
        idTabelaFinanciamentoParcela = valor;
    }

    public void setIdTabelaFinanParcelaCond(Long valor) {
        idTabelaFinanParcelaCond = valor;
    }

    public void setValorEntradaOriginal(BigDecimal valor) {
        valorEntradaOriginal = valor;
    }

    public void setValorEntrada(BigDecimal valor) {
        valorEntrada = valor;
    }

    public void setValorPrestacaoOriginal(BigDecimal valor) {
        valorPrestacaoOriginal = valor;
    }

    public void setValorPrestacao(BigDecimal valor) {
        valorPrestacao = valor;
    }

    public void setValorTotalParcelasOriginal(BigDecimal valor) {
        valorTotalParcelasOriginal = valor;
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

    public void setValorDescontoUsuario(BigDecimal valor) {
        valorDescontoUsuario = valor;
    }

    public void setDiferencaFianciamento(BigDecimal valor) {
        diferencaFianciamento = valor;
    }

    public void setNumeroParcelas(int valor) {
        numeroParcelas = valor;
    }

    public void setPlano(String valor) {
        plano = valor;
    }

    public void setTaxa(BigDecimal valor) {
        taxa = valor;
    }

    public void setTemFinanciamento(boolean valor) {
        temFinanciamento = valor;
    }

    public void setDataPrimeiroVencimento(LocalDate valor) {
        dataPrimeiroVencimento = valor;
    }

    public void setTipoParcela(TipoParcela valor) {
        tipoParcela = valor;
    }

    public void setIdUsuarioDescontoFin(Long valor) {
        idUsuarioDescontoFin = valor;
    }

    public void setDataCancelamento(LocalDate valor) {
        dataCancelamento = valor;
    }

    public void setIdUsuarioCancelamento(Long valor) {
        idUsuarioCancelamento = valor;
    }

    public void setDataHoraRecebimento(LocalDateTime valor) {
        dataHoraRecebimento = valor;
    }

    public void atualizarStatusConferencia(Object valor1, boolean valor2) {
        throw new UnsupportedOperationException(); // TODO p10
    }
}
