/*
 * Holds one payment as a mutable bag of values: amounts, parcela data, finalizador codes, card and
 * TEF transaction details, ECF counters and identifiers. No method computes anything; every getter
 * returns its field as stored, and every setter overwrites it. The amounts troco, desconto,
 * acrescimo and cartaoFidelidadePontos start at BigDecimal.ZERO, while valorTotal, valorParcela,
 * valorEstorno and dotzResgatados start null, so code summing them must treat the two groups
 * differently. Primitive fields start at 0 or false and can never be null, unlike their boxed
 * neighbours.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.IntegradorCarteiraDigital;
import br.telnerio.commons.domain.pojo.enuns.pafecf.IntegracaoTef;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.UUID;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;

public class Pagamento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Null until setValorTotal runs. No method here relates it to troco, desconto, acrescimo or
     * valorParcela.
     */
    private BigDecimal valorTotal;
    /**
     * Starts at zero, not null, so getTroco can be summed directly unless setTroco is given null.
     */
    private BigDecimal troco = BigDecimal.ZERO;
    private String documentoContraVale;
    /**
     * numeroParcela and totalParcelas are boxed and null until set. Nothing here checks that
     * numeroParcela stays between 1 and totalParcelas, or that valorParcela times totalParcelas
     * matches valorTotal.
     */
    private Integer numeroParcela;
    /**
     * dataVencimento is a plain LocalDate with no time zone; it is null until set and never
     * derived from the parcela number.
     */
    private LocalDate dataVencimento;
    private BigDecimal valorParcela;
    private String documento;
    /**
     * Primitive flag, false on a new instance.
     */
    private boolean aprovadoPorSenha;
    /**
     * grupoFinalizador and finalizador are nullable Integer codes. nomeFinalizador holds a
     * separate string that is never derived from them.
     */
    private Integer grupoFinalizador;
    private Integer finalizador;
    private IntegradorCarteiraDigital integradorCarteiraDigital;
    /**
     * Starts at zero like troco, so getCartaoFidelidadePontos returns zero rather than null for a
     * payment that never set it.
     */
    private BigDecimal cartaoFidelidadePontos = BigDecimal.ZERO;
    /**
     * Boxed Integer, so an unset contador reads as null rather than 0.
     */
    private Integer contador;
    private String nomeFinalizador;
    private Integer totalParcelas;
    /**
     * contaCorrente (a string) and idContaCorrente (a Long) are stored independently; setting one
     * never fills or clears the other.
     */
    private String contaCorrente;
    /**
     * carteiraDigital and the integradorCarteiraDigital enum are likewise independent, and either
     * may be set without the other.
     */
    private String carteiraDigital;
    private Long idContaCorrente;
    private String end2End;
    private IntegracaoTef integracaoTef;
    /**
     * Starts at 0 rather than null. See the two setters below for how null can still reach it.
     */
    private Integer tefFormaPagamento = 0;
    private String autorizacao;
    /**
     * A primitive int, so the default 0 cannot be told apart from an explicit 0.
     */
    private int motivoLiberacao;
    private String usuarioLiberacao;
    private String cpfCnpj;
    private String banco;
    private String agencia;
    private String emitente;
    private String provedorPix;
    private BigDecimal dotzResgatados;
    private String cliente;
    private Long idCondicaoPagamento;
    /**
     * desconto and acrescimo start at zero and are held apart from valorTotal; no method here
     * applies them to it.
     */
    private BigDecimal desconto = BigDecimal.ZERO;
    private BigDecimal acrescimo = BigDecimal.ZERO;
    private String motivoPagamentoPOS;
    /**
     * coo, ccf, gnf and gnfVinculado are primitive ints defaulting to 0, so an unset counter reads
     * as 0 rather than null.
     */
    private int coo;
    private int ccf;
    private int gnf;
    private int gnfVinculado;
    private Long idOperacao;
    /**
     * Primitive flag, false until setVinculado(true).
     */
    private boolean vinculado;
    private String ecfSerie;
    private String txId;
    private String indicadorEstorno;
    /**
     * nomeRede, rede and cnpjRede are three separate strings; none is looked up from another.
     */
    private String nomeRede;
    private String rede;
    /**
     * Object reference, null until setAdmCartao runs; it is held by reference, not copied.
     */
    private AdministradoraCartao admCartao;
    /**
     * codigoBandeira and nomeBandeira are set independently and may disagree, since no lookup ties
     * them.
     */
    private String codigoBandeira;
    private String nomeBandeira;
    /**
     * Boxed, but its only setter takes an int; see getTefParcelamento for the null window this
     * leaves.
     */
    private Integer tefParcelamento;
    private String cnpjRede;
    private String codigoBinCartao;
    private String ultimosDigitosBin;
    /**
     * uuid and hash are independent identifiers. Neither is generated here, and both stay null
     * until their setters run.
     */
    private UUID uuid;
    private Long hash;
    private String ecfModelo;
    private String ecfMfAdicional;
    private Integer ecfProprietario;
    /**
     * hash2 is a String, unrelated in type and storage to the Long hash; setting one never touches
     * the other.
     */
    private String hash2;
    /**
     * Null until set, unlike troco, so a payment with no reversal returns null here rather than
     * zero.
     */
    private BigDecimal valorEstorno;
    /**
     * Kept as a raw String; no parsing or format check happens in this class.
     */
    private String tefDataHora;
    /**
     * nsu, nsuHost and nsuOriginal are three separate strings, each set on its own.
     */
    private String nsu;
    private String smartPosTransactionId;
    private String smartPosTransactionCode;
    private String nsuHost;
    private String nsuOriginal;
    private String comprovanteTef;
    private TipoDocumentoFinalizador tipoDocumentoFinalizador;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valor) {
        valorTotal = valor;
    }

    public BigDecimal getTroco() {
        return troco;
    }

    public void setTroco(BigDecimal valor) {
        troco = valor;
    }

    public String getDocumentoContraVale() {
        return documentoContraVale;
    }

    public void setDocumentoContraVale(String valor) {
        documentoContraVale = valor;
    }

    public Integer getNumeroParcela() {
        return numeroParcela;
    }

    public void setNumeroParcela(Integer valor) {
        numeroParcela = valor;
    }

    public LocalDate getDataVencimento() {
        return dataVencimento;
    }

    public void setDataVencimento(LocalDate valor) {
        dataVencimento = valor;
    }

    public BigDecimal getValorParcela() {
        return valorParcela;
    }

    public void setValorParcela(BigDecimal valor) {
        valorParcela = valor;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String valor) {
        documento = valor;
    }

    public boolean isAprovadoPorSenha() {
        return aprovadoPorSenha;
    }

    public void setAprovadoPorSenha(boolean valor) {
        aprovadoPorSenha = valor;
    }

    public Integer getGrupoFinalizador() {
        return grupoFinalizador;
    }

    public void setGrupoFinalizador(Integer valor) {
        grupoFinalizador = valor;
    }

    public Integer getFinalizador() {
        return finalizador;
    }

    public void setFinalizador(Integer valor) {
        finalizador = valor;
    }

    public IntegradorCarteiraDigital getIntegradorCarteiraDigital() {
        return integradorCarteiraDigital;
    }

    public void setIntegradorCarteiraDigital(IntegradorCarteiraDigital valor) {
        integradorCarteiraDigital = valor;
    }

    public BigDecimal getCartaoFidelidadePontos() {
        return cartaoFidelidadePontos;
    }

    public void setCartaoFidelidadePontos(BigDecimal valor) {
        cartaoFidelidadePontos = valor;
    }

    public Integer getContador() {
        return contador;
    }

    public void setContador(Integer valor) {
        contador = valor;
    }

    public String getNomeFinalizador() {
        return nomeFinalizador;
    }

    public void setNomeFinalizador(String valor) {
        nomeFinalizador = valor;
    }

    public Integer getTotalParcelas() {
        return totalParcelas;
    }

    public void setTotalParcelas(Integer valor) {
        totalParcelas = valor;
    }

    public String getContaCorrente() {
        return contaCorrente;
    }

    public void setContaCorrente(String valor) {
        contaCorrente = valor;
    }

    public String getCarteiraDigital() {
        return carteiraDigital;
    }

    public void setCarteiraDigital(String valor) {
        carteiraDigital = valor;
    }

    public Long getIdContaCorrente() {
        return idContaCorrente;
    }

    public void setIdContaCorrente(Long valor) {
        idContaCorrente = valor;
    }

    public String getEnd2End() {
        return end2End;
    }

    public void setEnd2End(String valor) {
        end2End = valor;
    }

    public IntegracaoTef getIntegracaoTef() {
        return integracaoTef;
    }

    /**
     * Returns the boxed field, which is non-null from construction until the Integer setter is
     * handed null.
     */
    public Integer getTefFormaPagamento() {
        return tefFormaPagamento;
    }

    /**
     * int overload: the argument is boxed, so after this call the field is never null.
     */
    public void setTefFormaPagamento(int valor) {
        tefFormaPagamento = valor;
    }

    /**
     * Integer overload: stores null if given null. After that, getTefFormaPagamento returns null,
     * and unboxing it into an int throws NullPointerException.
     */
    public void setTefFormaPagamento(Integer valor) {
        tefFormaPagamento = valor;
    }

    public String getAutorizacao() {
        return autorizacao;
    }

    public int getMotivoLiberacao() {
        return motivoLiberacao;
    }

    public void setMotivoLiberacao(int valor) {
        motivoLiberacao = valor;
    }

    public String getUsuarioLiberacao() {
        return usuarioLiberacao;
    }

    public void setUsuarioLiberacao(String valor) {
        usuarioLiberacao = valor;
    }

    public String getCpfCnpj() {
        return cpfCnpj;
    }

    public void setCpfCnpj(String valor) {
        cpfCnpj = valor;
    }

    public String getBanco() {
        return banco;
    }

    public void setBanco(String valor) {
        banco = valor;
    }

    public String getAgencia() {
        return agencia;
    }

    public void setAgencia(String valor) {
        agencia = valor;
    }

    public String getEmitente() {
        return emitente;
    }

    public void setEmitente(String valor) {
        emitente = valor;
    }

    public String getProvedorPix() {
        return provedorPix;
    }

    public void setProvedorPix(String valor) {
        provedorPix = valor;
    }

    public BigDecimal getDotzResgatados() {
        return dotzResgatados;
    }

    public void setDotzResgatados(BigDecimal valor) {
        dotzResgatados = valor;
    }

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String valor) {
        cliente = valor;
    }

    public Long getIdCondicaoPagamento() {
        return idCondicaoPagamento;
    }

    public void setIdCondicaoPagamento(Long valor) {
        idCondicaoPagamento = valor;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal valor) {
        desconto = valor;
    }

    public BigDecimal getAcrescimo() {
        return acrescimo;
    }

    public void setAcrescimo(BigDecimal valor) {
        acrescimo = valor;
    }

    public String getMotivoPagamentoPOS() {
        return motivoPagamentoPOS;
    }

    public void setMotivoPagamentoPOS(String valor) {
        motivoPagamentoPOS = valor;
    }

    public int getCoo() {
        return coo;
    }

    public void setCoo(int valor) {
        coo = valor;
    }

    public int getCcf() {
        return ccf;
    }

    public void setCcf(int valor) {
        ccf = valor;
    }

    public int getGnf() {
        return gnf;
    }

    public void setGnf(int valor) {
        gnf = valor;
    }

    public int getGnfVinculado() {
        return gnfVinculado;
    }

    public void setGnfVinculado(int valor) {
        gnfVinculado = valor;
    }

    public Long getIdOperacao() {
        return idOperacao;
    }

    public void setIdOperacao(Long valor) {
        idOperacao = valor;
    }

    public boolean isVinculado() {
        return vinculado;
    }

    public void setVinculado(boolean valor) {
        vinculado = valor;
    }

    public String getEcfSerie() {
        return ecfSerie;
    }

    public void setEcfSerie(String valor) {
        ecfSerie = valor;
    }

    public String getTxId() {
        return txId;
    }

    public void setTxId(String valor) {
        txId = valor;
    }

    public String getIndicadorEstorno() {
        return indicadorEstorno;
    }

    public void setIndicadorEstorno(String valor) {
        indicadorEstorno = valor;
    }

    public String getNomeRede() {
        return nomeRede;
    }

    public void setNomeRede(String valor) {
        nomeRede = valor;
    }

    public String getRede() {
        return rede;
    }

    public AdministradoraCartao getAdmCartao() {
        return admCartao;
    }

    public void setAdmCartao(AdministradoraCartao valor) {
        admCartao = valor;
    }

    public String getCodigoBandeira() {
        return codigoBandeira;
    }

    public String getNomeBandeira() {
        return nomeBandeira;
    }

    public void setNomeBandeira(String valor) {
        nomeBandeira = valor;
    }

    /**
     * Returns null until setTefParcelamento runs; after that it is never null again, because the
     * only setter takes an int.
     */
    public Integer getTefParcelamento() {
        return tefParcelamento;
    }

    public String getCnpjRede() {
        return cnpjRede;
    }

    public String getCodigoBinCartao() {
        return codigoBinCartao;
    }

    public String getUltimosDigitosBin() {
        return ultimosDigitosBin;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID valor) {
        uuid = valor;
    }

    /**
     * Boxed Long, so callers comparing with a primitive must handle null before unboxing.
     */
    public Long getHash() {
        return hash;
    }

    public void setHash(Long valor) {
        hash = valor;
    }

    public String getEcfModelo() {
        return ecfModelo;
    }

    public void setEcfModelo(String valor) {
        ecfModelo = valor;
    }

    public String getEcfMfAdicional() {
        return ecfMfAdicional;
    }

    public void setEcfMfAdicional(String valor) {
        ecfMfAdicional = valor;
    }

    public Integer getEcfProprietario() {
        return ecfProprietario;
    }

    public void setEcfProprietario(Integer valor) {
        ecfProprietario = valor;
    }

    public String getHash2() {
        return hash2;
    }

    public void setHash2(String valor) {
        hash2 = valor;
    }

    public BigDecimal getValorEstorno() {
        return valorEstorno;
    }

    public void setValorEstorno(BigDecimal valor) {
        valorEstorno = valor;
    }

    public String getTefDataHora() {
        return tefDataHora;
    }

    public void setTefDataHora(String valor) {
        tefDataHora = valor;
    }

    public void setRede(String valor) {
        rede = valor;
    }

    public void setCodigoBandeira(String valor) {
        codigoBandeira = valor;
    }

    public void setAutorizacao(String valor) {
        autorizacao = valor;
    }

    public void setCodigoBinCartao(String valor) {
        codigoBinCartao = valor;
    }

    public void setUltimosDigitosBin(String valor) {
        ultimosDigitosBin = valor;
    }

    public void setCnpjRede(String valor) {
        cnpjRede = valor;
    }

    public String getNsu() {
        return nsu;
    }

    public void setNsu(String valor) {
        nsu = valor;
    }

    public String getSmartPosTransactionId() {
        return smartPosTransactionId;
    }

    public void setSmartPosTransactionId(String valor) {
        smartPosTransactionId = valor;
    }

    public String getSmartPosTransactionCode() {
        return smartPosTransactionCode;
    }

    public void setSmartPosTransactionCode(String valor) {
        smartPosTransactionCode = valor;
    }

    public String getNsuHost() {
        return nsuHost;
    }

    public void setNsuHost(String valor) {
        nsuHost = valor;
    }

    public String getNsuOriginal() {
        return nsuOriginal;
    }

    public void setNsuOriginal(String valor) {
        nsuOriginal = valor;
    }

    public String getComprovanteTef() {
        return comprovanteTef;
    }

    public void setComprovanteTef(String valor) {
        comprovanteTef = valor;
    }

    /**
     * Stores the enum as given, null included.
     */
    public void setIntegracaoTef(IntegracaoTef valor) {
        integracaoTef = valor;
    }

    /**
     * Takes a primitive int and boxes it, so null cannot be stored through this path.
     */
    public void setTefParcelamento(int valor) {
        tefParcelamento = valor;
    }

    /**
     * Null until set; a switch on this enum must check for null first, or it throws
     * NullPointerException.
     */
    public TipoDocumentoFinalizador getTipoDocumentoFinalizador() {
        return tipoDocumentoFinalizador;
    }

    public void setTipoDocumentoFinalizador(TipoDocumentoFinalizador valor) {
        tipoDocumentoFinalizador = valor;
    }
}
