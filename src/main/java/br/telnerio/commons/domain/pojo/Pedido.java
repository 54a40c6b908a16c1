/*
 * Represents an order built on AbstractFaturamento with PedidoItem lines. It adds financial
 * documents, deposits, pre-posting shipping data, carrier data, financing and cancellation data,
 * e-commerce status and mobile-origin fields. It implements DocumentoConferidoInterface through
 * one field, statusConferencia. atualizarStatusConferencia moves it between null and PENDENTE, and
 * isConferido and permiteConferencia answer from its current value. All other members are direct
 * accessors with no validation.
 */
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
import java.util.ArrayList;
import java.util.List;
import br.telnerio.commons.domain.pojo.expedicao.DocumentoConferidoInterface;
import unnamed.XorStringDecoderA;
import br.telnerio.commons.domain.pojo.notafiscal.DocumentoPesavelInterface;

public class Pedido extends AbstractFaturamento<PedidoItem> implements DocumentoConferidoInterface {

    /**
     * Delegates to the base class's getListaItens, so both calls return the same list instance.
     */
    @Override
    public List<PedidoItem> getItens() {
        return getListaItens();
    }


    private static final long serialVersionUID = 1L;
    /**
     * Starts as an empty list, so the getter returns non-null unless setDocumentosFinanceiros is
     * given null.
     */
    @BDTransient
    private List documentosFinanceiros = new ArrayList();
    private BigDecimal valorTotalFinanceiro;
    private Long idDavOriginal;
    private StatusConferencia statusConferencia;
    private Long idOperacao;
    private boolean incluidoPorCliente;
    /**
     * Starts at zero, so arithmetic on the deposit does not hit a null unless a caller sets null.
     */
    private BigDecimal deposito = BigDecimal.ZERO;
    private boolean gravandoNotaFiscal;
    private Long idCarrinhoCompras;
    /**
     * The byte arrays are stored and returned by reference. Changing an array obtained from a
     * getter changes the order's content.
     */
    private byte[] etiquetaPrePostagem;
    private byte[] declaracaoPrePostagem;
    private String codigoObjetoPrePostagem;
    private String jsonPrePostagemCorreio;
    private String especieTransportadora;
    private String marcaTransportadora;
    private String numeroTransportadora;
    private Long idLocalRetiradaNf;
    private Long idContaCorrenteDeposito;
    private String codigoAutorizacaoPix;
    private String codigoPrePostagemCorreio;
    private String codigoRotuloPrePostagem;
    private Long idFormaEntregaRegiao;
    private boolean despachoMelhorEnvio;
    private LocalDateTime dataHoraFaturamento;
    private LocalDate dataImportacao;
    private Long idTabelaFinanciamentoParcela;
    /**
     * These "original" amounts are stored as given. Nothing here recalculates them from the
     * current installments.
     */
    private BigDecimal valorEntradaOriginal;
    private BigDecimal valorPrestacaoOriginal;
    private BigDecimal valorTotalParcelasOriginal;
    private BigDecimal valorDescontoUsuario;
    private boolean temFinanciamento;
    private TipoParcela tipoParcela;
    private Long idUsuarioDescontoFin;
    /**
     * The cancellation date and user are independent fields. The class does not require them to be
     * set together.
     */
    private LocalDate dataCancelamento;
    private Long idUsuarioCancelamento;
    private LocalDateTime dataHoraRecebimento;
    private BigDecimal valorTarifaVendaEcommerce;
    private String statusECommerce;
    private Long idRastreioEcommerce;
    private String codigoMobile;
    private LocalDate dataPedidoMobile;
    private byte[] assinatura;
    private Long idRoteiroVendedor;







    /**
     * Returns the live list, and later changes through it are seen by this order.
     */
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





    public Long getIdDavOriginal() {
        return idDavOriginal;
    }

    public void setIdDavOriginal(Long valor) {
        idDavOriginal = valor;
    }

    /**
     * Assigns any status directly, null included, bypassing the rules in
     * atualizarStatusConferencia.
     */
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


    public BigDecimal getDeposito() {
        return deposito;
    }

    public void setDeposito(BigDecimal valor) {
        deposito = valor;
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

    public void setEspecieTransportadora(String valor) {
        especieTransportadora = valor;
    }

    public void setMarcaTransportadora(String valor) {
        marcaTransportadora = valor;
    }

    public void setNumeroTransportadora(String valor) {
        numeroTransportadora = valor;
    }

    public void setIdLocalRetiradaNf(Long valor) {
        idLocalRetiradaNf = valor;
    }

    public Long getIdContaCorrenteDeposito() {
        return idContaCorrenteDeposito;
    }

    public void setIdContaCorrenteDeposito(Long valor) {
        idContaCorrenteDeposito = valor;
    }

    public String getCodigoAutorizacaoPix() {
        return codigoAutorizacaoPix;
    }

    public void setCodigoAutorizacaoPix(String valor) {
        codigoAutorizacaoPix = valor;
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

    public boolean isDespachoMelhorEnvio() {
        return despachoMelhorEnvio;
    }

    public LocalDateTime getDataHoraFaturamento() {
        return dataHoraFaturamento;
    }

    public void setDataHoraFaturamento(LocalDateTime valor) {
        dataHoraFaturamento = valor;
    }

    public LocalDate getDataImportacao() {
        return dataImportacao;
    }

    public void setDataImportacao(LocalDate valor) {
        dataImportacao = valor;
    }

    public Long getIdTabelaFinanciamentoParcela() {
        return idTabelaFinanciamentoParcela;
    }

    public void setIdTabelaFinanciamentoParcela(Long valor) {
        idTabelaFinanciamentoParcela = valor;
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

    public BigDecimal getValorTotalParcelasOriginal() {
        return valorTotalParcelasOriginal;
    }

    public void setValorTotalParcelasOriginal(BigDecimal valor) {
        valorTotalParcelasOriginal = valor;
    }


    public BigDecimal getValorDescontoUsuario() {
        return valorDescontoUsuario;
    }

    public void setValorDescontoUsuario(BigDecimal valor) {
        valorDescontoUsuario = valor;
    }

    public boolean isTemFinanciamento() {
        return temFinanciamento;
    }

    public void setTemFinanciamento(boolean valor) {
        temFinanciamento = valor;
    }

    public TipoParcela getTipoParcela() {
        return tipoParcela;
    }

    public void setTipoParcela(TipoParcela valor) {
        tipoParcela = valor;
    }

    public Long getIdUsuarioDescontoFin() {
        return idUsuarioDescontoFin;
    }

    public void setIdUsuarioDescontoFin(Long valor) {
        idUsuarioDescontoFin = valor;
    }

    public LocalDate getDataCancelamento() {
        return dataCancelamento;
    }

    public void setDataCancelamento(LocalDate valor) {
        dataCancelamento = valor;
    }

    public Long getIdUsuarioCancelamento() {
        return idUsuarioCancelamento;
    }

    public void setIdUsuarioCancelamento(Long valor) {
        idUsuarioCancelamento = valor;
    }

    public LocalDateTime getDataHoraRecebimento() {
        return dataHoraRecebimento;
    }

    public void setDataHoraRecebimento(LocalDateTime valor) {
        dataHoraRecebimento = valor;
    }

    /**
     * Com a conferência habilitada o documento novo fica pendente de conferência; sem ela não há status.
     */
    public void atualizarStatusConferencia(ParametrosNotaFiscalInterface parametros, boolean conferenciaHabilitada) {
        // When checking is on, only an order with no status yet is marked PENDENTE. A status such
        // as CONFERIDO is kept, so calling this again never resets a checked order.
        if (conferenciaHabilitada) {
            if (statusConferencia == null) {
                statusConferencia = StatusConferencia.PENDENTE;
            }
        } else if (statusConferencia == StatusConferencia.PENDENTE) {
            // When checking is off, only a still-pending status is cleared. For example, PENDENTE
            // becomes null while CONFERIDO stays, so permiteConferencia stays true for orders that
            // were already checked.
            statusConferencia = null;
        }
    }


    public BigDecimal getValorTarifaVendaEcommerce() {
        return valorTarifaVendaEcommerce;
    }

    public void setValorTarifaVendaEcommerce(BigDecimal valor) {
        valorTarifaVendaEcommerce = valor;
    }



    public void setStatusECommerce(String valor) {
        statusECommerce = valor;
    }

    public Long getIdRastreioEcommerce() {
        return idRastreioEcommerce;
    }

    public void setIdRastreioEcommerce(Long valor) {
        idRastreioEcommerce = valor;
    }

    public String getStatusECommerce() {
        return statusECommerce;
    }

    @Override
    public StatusConferencia getStatusConferencia() {
        return statusConferencia;
    }

    @Override
    public String getIdentificadorDocumento() {
        // Converts the inherited code with String.valueOf, so a code of 1234 gives "1234". A null
        // code yields null, not the text "null".
        return getCodigo() == null ? null : String.valueOf(getCodigo());
    }

    @Override
    public String getNomeCampoConferencia() {
        // Returns a value that does not depend on any field, so every Pedido gives the same
        // result.
        return XorStringDecoderA.decode("");
    }

    @Override
    public boolean isConferido() {
        // Calls equals on the constants, so a null status safely gives false. PENDENTE also gives
        // false, while CONFERIDO and CONFERIDO_COM_DIVERGENCIA give true.
        return StatusConferencia.CONFERIDO.equals(statusConferencia) || StatusConferencia.CONFERIDO_COM_DIVERGENCIA.equals(statusConferencia);
    }

    @Override
    public boolean permiteConferencia() {
        // Any status at all, PENDENTE or a checked one, permits checking. Only null forbids it,
        // which is the state left after atualizarStatusConferencia clears a pending order.
        return statusConferencia != null;
    }

    public String getCodigoMobile() {
        return codigoMobile;
    }

    public void setCodigoMobile(String valor) {
        codigoMobile = valor;
    }

    public LocalDate getDataPedidoMobile() {
        return dataPedidoMobile;
    }

    public void setDataPedidoMobile(LocalDate valor) {
        dataPedidoMobile = valor;
    }

    public byte[] getAssinatura() {
        return assinatura;
    }

    public void setAssinatura(byte[] valor) {
        assinatura = valor;
    }

    public Long getIdRoteiroVendedor() {
        return idRoteiroVendedor;
    }

    public void setIdRoteiroVendedor(Long valor) {
        idRoteiroVendedor = valor;
    }
}
