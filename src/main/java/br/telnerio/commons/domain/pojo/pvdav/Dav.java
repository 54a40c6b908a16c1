/*
 * Holds one DAV document as a mutable bean on top of AbstractDav: print and ECF data, vehicle
 * data, original financing amounts, transport weights, mobile-origin data and several item lists.
 * It also reports a conference status through DocumentoConferidoInterface. Callers fill it through
 * setters and read it through getters, and only a few methods compute anything. The item list is
 * created on the first addItem call and the excluded-items list on its first read. The gross value
 * and the surcharge are read from the superclass. Every conference check derives from the single
 * statusConferencia field.
 */
package br.telnerio.commons.domain.pojo.pvdav;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Consignacao;
import br.telnerio.commons.domain.pojo.Devolucao;
import br.telnerio.commons.domain.pojo.annotations.LimparAoDuplicar;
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
import br.telnerio.commons.domain.regranegocio.pvdav.RegistroD4PafEcf;
import br.telnerio.commons.domain.pojo.expedicao.DocumentoConferidoInterface;
import unnamed.XorStringDecoderA;

/**
 * Meets DocumentoConferidoInterface through the five overrides near the end of the class.
 * getStatusConferencia, isConferido and permiteConferencia read statusConferencia, and
 * getIdentificadorDocumento reads the inherited codigo.
 */
public class Dav extends AbstractDav implements DocumentoConferidoInterface {

    private static final long serialVersionUID = 1L;
    // @LimparAoDuplicar: os campos da impressao e do ECF que DavRN.duplicarDav zera na copia; DavView os limpa na duplicada (modo 7)
    @LimparAoDuplicar
    private int cooGer;
    @LimparAoDuplicar
    private boolean impresso;
    private boolean isValidaValorMinimo;
    /**
     * This id and idDavOriginal are boxed Longs, so they read null until a setter stores a value.
     * No code here links either one to the item lists.
     */
    private Long idDavMesclada;
    private Long idDavOriginal;
    @LimparAoDuplicar
    private int coo;
    private BigDecimal valorBruto;
    @LimparAoDuplicar
    private LocalDateTime dataHoraImpressao;
    private String marca;
    private String modelo;
    /**
     * Declared as Integer rather than int so that setAnoFabricacao(String) can store null for a
     * blank or missing year instead of forcing a zero.
     */
    private Integer anoFabricacao;
    private String placa;
    private String renavam;
    /**
     * getItens returns this field as it is, so it is null until setItens or the first addItem call
     * supplies a list.
     */
    @BDTransient
    private List<DavItem> itens;
    /**
     * A null value means the document takes no part in conference. In that case permiteConferencia
     * returns false and isConferido also returns false.
     */
    private StatusConferencia statusConferencia;
    @LimparAoDuplicar
    private int pdv;
    @LimparAoDuplicar
    private String ecfmodelo;
    @LimparAoDuplicar
    private String ecfmarca;
    @LimparAoDuplicar
    private String ecfserie;
    @LimparAoDuplicar
    private String ecftipo;
    @LimparAoDuplicar
    private String ecfmfadicional;
    private int ccf;
    private boolean naoValidarEstoqueAoGravar;
    @BDTransient
    private List<Long> listaDavOriginal;
    private String pedidoCliente;
    private TipoPessoa tipoPessoa;
    private TipoParcela tipoParcela;
    private Long idUsuarioLiberouLimite;
    private boolean prePedido;
    private boolean duplicada;
    private Long idUsuarioLiberouAtraso;
    private int cupomemitido;
    /**
     * Left null until first read. getItensExcluidos creates it on demand, so readers always
     * receive a list.
     */
    @BDTransient
    private List<DavItem> itensExcluidos;
    private Long idTabelaFinanciamentoParcela;
    private boolean temFinanciamento;
    /**
     * The three Original amounts are plain holders. Nothing in this class derives them from the
     * current entry or installments, and they stay null until set.
     */
    private BigDecimal valorEntradaOriginal;
    private BigDecimal valorPrestacaoOriginal;
    private BigDecimal valorTotalParcelasOriginal;
    private BigDecimal valorDescontoUsuario;
    private Long idUsuarioDescontoFin;
    private Consignacao consignacao;
    private boolean incluidoPorCliente;
    @BDTransient
    private List itensOriginais;
    private byte[] assinatura;
    private String etiquetaPrePostagem;
    private BigDecimal acrescimo;
    private BigDecimal pesoBrutoTransportadora;
    private BigDecimal pesoLiquidoTransportadora;
    private BigDecimal quantidadeTransportadora;
    private String codigoMobile;
    private Long idRoteiroVendedor;
    private String identificacao;
    /**
     * dataInclusao and dataAlteracao keep a time of day, while dataImportacao and dataPedidoMobile
     * keep only the calendar day.
     */
    private LocalDateTime dataInclusao;
    private LocalDateTime dataAlteracao;
    private LocalDate dataImportacao;
    private AcaoEscolhidaClienteComAtraso acaoEscolhidaClienteComAtraso;
    private RegistroD4PafEcf registroD4;
    private LocalDate dataPedidoMobile;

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

    public Long getIdDavMesclada() {
        return idDavMesclada;
    }

    public void setIdDavMesclada(Long valor) {
        idDavMesclada = valor;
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

    /**
     * Delegates to the inherited getValor(), so the gross value always equals the value the
     * superclass reports. The local valorBruto field takes no part in this getter.
     */
    public BigDecimal getValorBruto() {
        return getValor();
    }




    public LocalDateTime getDataHoraImpressao() {
        return dataHoraImpressao;
    }

    public void setDataHoraImpressao(LocalDateTime valor) {
        dataHoraImpressao = valor;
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

    public void setAnoFabricacao(Integer valor) {
        anoFabricacao = valor;
    }

    /**
     * Accepts text. A null or whitespace-only value stores null. Any other value is trimmed before
     * parsing, so " 12 " stores 12. A non-numeric value such as "abc" makes Integer.valueOf throw
     * NumberFormatException, and the field is left unchanged.
     */
    public void setAnoFabricacao(String valor) {
        anoFabricacao = valor == null || valor.trim().isEmpty() ? null : Integer.valueOf(valor.trim());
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

    /**
     * Does not create the list, so callers must handle null when no items have been added. addItem
     * is the path that creates the list on demand.
     */
    public List<DavItem> getItens() {
        return itens;
    }

    public void setItens(List<DavItem> valor) {
        itens = valor;
    }

    public void setStatusConferencia(StatusConferencia valor) {
        statusConferencia = valor;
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

    public void setListaDavOriginal(List<Long> valor) {
        listaDavOriginal = valor;
    }

    public String getPedidoCliente() {
        return pedidoCliente;
    }

    public TipoPessoa getTipoPessoa() {
        return tipoPessoa;
    }

    public TipoParcela getTipoParcela() {
        return tipoParcela;
    }

    public void setTipoParcela(TipoParcela valor) {
        tipoParcela = valor;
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

    public void setDuplicada(boolean valor) {
        duplicada = valor;
    }

    public Long getIdUsuarioLiberouAtraso() {
        return idUsuarioLiberouAtraso;
    }

    public void setCupomemitido(int valor) {
        cupomemitido = valor;
    }


    /**
     * Creates and keeps an empty ArrayList on the first call. Later calls return that same list,
     * so items a caller adds to it stay on this DAV.
     */
    public List<DavItem> getItensExcluidos() {
        if (itensExcluidos == null) {
            itensExcluidos = new ArrayList<>();
        }
        return itensExcluidos;
    }

    /**
     * Passing null is allowed. The next getItensExcluidos call then replaces it with a new empty
     * list.
     */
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

    public Long getIdUsuarioDescontoFin() {
        return idUsuarioDescontoFin;
    }

    public void setIdUsuarioDescontoFin(Long valor) {
        idUsuarioDescontoFin = valor;
    }

    public Consignacao getConsignacao() {
        return consignacao;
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

    /**
     * Returns the stored array itself rather than a copy, so writing into the returned array
     * changes this DAV's assinatura bytes.
     */
    public byte[] getAssinatura() {
        return assinatura;
    }

    public String getEtiquetaPrePostagem() {
        return etiquetaPrePostagem;
    }

    /**
     * Delegates to the inherited getValorAcrescimo(), so the acrescimo field declared here is not
     * what this getter returns.
     */
    public BigDecimal getAcrescimo() {
        return getValorAcrescimo();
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

    public String getCodigoMobile() {
        return codigoMobile;
    }

    public Long getIdRoteiroVendedor() {
        return idRoteiroVendedor;
    }

    public String getIdentificacao() {
        return identificacao;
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

    public AcaoEscolhidaClienteComAtraso getAcaoEscolhidaClienteComAtraso() {
        return acaoEscolhidaClienteComAtraso;
    }

    /**
     * Creates the list on the first call, then appends. Items keep the order in which they were
     * added, and the same DavItem can be added twice because duplicates are not checked.
     */
    public void addItem(DavItem valor) {
        if (itens == null) {
            itens = new ArrayList<>();
        }
        itens.add(valor);
    }

    public RegistroD4PafEcf getRegistroD4() {
        return registroD4;
    }

    public void setRegistroD4(RegistroD4PafEcf valor) {
        registroD4 = valor;
    }

    /**
     * Returns the raw status, which may be null. The interface methods below build on this same
     * field.
     */
    @Override
    public StatusConferencia getStatusConferencia() {
        return statusConferencia;
    }

    /**
     * Turns the inherited codigo into text. For example, a codigo of 42 yields "42". The explicit
     * null check matters because String.valueOf on a null object gives the string "null" rather
     * than null.
     */
    @Override
    public String getIdentificadorDocumento() {
        return getCodigo() == null ? null : String.valueOf(getCodigo());
    }

    /**
     * Returns whatever XorStringDecoderA.decode produces for the fixed literal. The result does
     * not depend on any field of this DAV.
     */
    @Override
    public String getNomeCampoConferencia() {
        return XorStringDecoderA.decode("");
    }

    /**
     * Returns true only for CONFERIDO or CONFERIDO_COM_DIVERGENCIA. The constant is the receiver
     * of equals, so a null status gives false instead of a NullPointerException.
     */
    @Override
    public boolean isConferido() {
        return StatusConferencia.CONFERIDO.equals(statusConferencia) || StatusConferencia.CONFERIDO_COM_DIVERGENCIA.equals(statusConferencia);
    }

    /**
     * Any non-null status allows conference, including both conferred states. permiteConferencia
     * can therefore be true while isConferido is also true.
     */
    @Override
    public boolean permiteConferencia() {
        return statusConferencia != null;
    }

    public void setIdUsuarioLiberouAtraso(Long valor) {
        idUsuarioLiberouAtraso = valor;
    }

    public void setCodigoMobile(String valor) {
        codigoMobile = valor;
    }

    public void setDataPedidoMobile(LocalDate valor) {
        dataPedidoMobile = valor;
    }

    public void setAssinatura(byte[] valor) {
        assinatura = valor;
    }

    public void setIdRoteiroVendedor(Long valor) {
        idRoteiroVendedor = valor;
    }

    public void setIdentificacao(String valor) {
        identificacao = valor;
    }
}
