/*
 * Mutable record for a bank or cash account. It holds owner ids, boleto printing and layout
 * settings, remittance and return-file options, defaults for interest, fine and early-payment
 * discount, integration credentials, PIX data, and child lists of carteiras, collection actions
 * and collection parameters. Every accessor reads or writes one field directly, with no validation
 * or copying, so the lists and the image bytes it returns are the very objects held. Identity
 * rests on id alone: equals and hashCode agree on it and fall back to instance identity while id
 * is null. toString yields descricao.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.CodificacaoArquivoRemessa;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.LocalImpressaoImagemUBoleto;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.LocalImpressaoInstrucaoUBoleto;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoImpressaoUBoleto;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoValidacaoArquivoRetorno;

import java.math.BigDecimal;
import java.util.List;
import java.time.LocalDate;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoEmissaoDistribuicaoBoleto;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoIdentificacaoBeneficiarioClienteUBoleto;

public class ContaCorrente extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    /**
     * Null until assigned, and while it is null equals and hashCode treat each instance as
     * distinct from every other.
     */
    private Long id;
    private String descricao;
    /**
     * Related records are held only as Long ids, not as loaded objects, and each stays null until
     * its setter runs.
     */
    private Long idEntidade;
    private TipoImpressaoUBoleto tipoImpressaoUBoleto;
    private Long idFilial;
    private Long idbanco;
    /**
     * Primitive int, so an account never configured reads 0 days rather than null.
     */
    private int diasProtesto;
    private String layoutArquivoRemessa;
    private CodificacaoArquivoRemessa codificacaoArquivoRemessa;
    /**
     * Boxed Integer, unlike diasProtesto, so it can be null; its setter is near the end of the
     * class, apart from its getter.
     */
    private Integer tipoProtesto;
    private boolean naoGerarMensagemJuros;
    private boolean naoGerarMensagemMulta;
    private boolean caixa;
    /**
     * Boxed, and it can be written through either of two setters, one taking a primitive long and
     * one taking a Long.
     */
    private Long nossonumeroseq;
    /**
     * These child lists start null, not empty, so callers must check or set them before iterating.
     * Their getters hand back the stored list itself, so adding to or removing from it changes
     * this account.
     */
    private List<ParametroCobranca> parametrosCobranca;
    private List<ContaCorrenteCarteira> contaCorrenteCarteira;
    private List<ContaCorrenteAcaoCobranca> contaCorrenteAcaoCobranca;
    @BDTransient
    private List listaCarteirasInativadas;
    @BDTransient
    private List listaAcoesExcluidas;
    @BDTransient
    private List listaCarteirasIncluidas;
    @BDTransient
    private List listaAcoesIncluidas;
    private Long idContaContabilIntegracao;
    private boolean caixaPadrao;
    /**
     * Starts at 0 on a new instance and changes only through its setter.
     */
    private int sequenciaRemessa;
    /**
     * Charge settings: one flag, three BigDecimal amounts that stay null until set, two weekend
     * flags that default to false, and three day counts that default to 0.
     */
    private boolean calcularEncargosFinanceiros;
    private BigDecimal jurosEncargos;
    private BigDecimal multaEncargos;
    private BigDecimal descontoAntecipacao;
    private boolean desconsideraSabado;
    private boolean desconsideraDomingo;
    private int diasDesconsiderarJuros;
    private int diasDesconsiderarMulta;
    private int diasDesconsiderarDesconto;
    private boolean receberPixPdv;
    private boolean inativo;
    /**
     * Credential strings are stored as given and returned unchanged, with no encoding or masking
     * applied here.
     */
    private String chaveAPI;
    private String tokenTemporario;
    private String agencia;
    private String agenciaDV;
    private String numeroConta;
    private String contaDV;
    private String nomeTitular;
    private String cnpjCpfTitular;
    /**
     * Uses the same enum type as tipoIdentificacaoCliente, so each side is set independently from
     * the same set of values.
     */
    private TipoIdentificacaoBeneficiarioClienteUBoleto tipoIdentificacaoBeneficiario;
    /**
     * geracaoNossoNumero, distribuicaoBoleto and emissaoBoleto share the
     * TipoEmissaoDistribuicaoBoleto type, so any constant of that enum can be assigned to any of
     * the three.
     */
    private TipoEmissaoDistribuicaoBoleto geracaoNossoNumero;
    private String layoutArquivoRetorno;
    /**
     * Environment enum reused from the fiscal-documents package.
     */
    private TipoAmbiente tipoAmbienteIntegracao;
    private Long idCertificadoIntegracao;
    private String clientId;
    /**
     * certificadoBase64, chavePublica, chavePrivada and clientSecret are plain strings whose
     * setters are grouped near the end of the class, away from their getters.
     */
    private String certificadoBase64;
    private Long idCidade;
    private String chavePublica;
    private String chavePrivada;
    private String clientSecret;
    private String codigoCedente;
    private TipoValidacaoArquivoRetorno tipoValidacaoArquivoRetorno;
    private Long idConveniado;
    private String postoBeneficiario;
    private String codigoCedenteDV;
    private String chavePIX;
    private TipoChavePIX tipoChavePIX;
    private String codigoOperacao;
    private String caminhoImagemBoleto;
    /**
     * Stored and returned as the same array, with no copy, so changing the bytes a caller holds
     * also changes this account's image.
     */
    private byte[] imagemBoleto;
    private boolean redimensionarImagemBoleto;
    private TipoEmissaoDistribuicaoBoleto distribuicaoBoleto;
    private TipoEmissaoDistribuicaoBoleto emissaoBoleto;
    private String numeroBeneficiarioBoleto;
    private String numeroVersaoLayoutArquivo;
    private String numeroVersaoLayoutLote;
    /**
     * Defaults to 0, like the other primitive day counts.
     */
    private int diasLimitePagamento;
    private String localPagamentoBoleto;
    private TipoIdentificacaoBeneficiarioClienteUBoleto tipoIdentificacaoCliente;
    private boolean aceite;
    /**
     * Null, not zero, until set.
     */
    private BigDecimal valorAcrescimo;
    private LocalImpressaoInstrucaoUBoleto localImpressaoInstrucaoUBoleto;
    private LocalImpressaoImagemUBoleto localImpressaoImagemUBoleto;
    /**
     * Four instruction lines, each set and read independently and each null until assigned.
     */
    private String instrucao1;
    private String instrucao2;
    private String instrucao3;
    private String instrucao4;
    private String certificado;
    private LocalDate abertura;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public void setIdEntidade(Long valor) {
        idEntidade = valor;
    }

    public TipoImpressaoUBoleto getTipoImpressaoUBoleto() {
        return tipoImpressaoUBoleto;
    }

    public void setTipoImpressaoUBoleto(TipoImpressaoUBoleto valor) {
        tipoImpressaoUBoleto = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public Long getIdbanco() {
        return idbanco;
    }

    public void setIdbanco(Long valor) {
        idbanco = valor;
    }

    public int getDiasProtesto() {
        return diasProtesto;
    }

    public void setDiasProtesto(int valor) {
        diasProtesto = valor;
    }

    public String getLayoutArquivoRemessa() {
        return layoutArquivoRemessa;
    }

    public void setLayoutArquivoRemessa(String valor) {
        layoutArquivoRemessa = valor;
    }

    public CodificacaoArquivoRemessa getCodificacaoArquivoRemessa() {
        return codificacaoArquivoRemessa;
    }

    public void setCodificacaoArquivoRemessa(CodificacaoArquivoRemessa valor) {
        codificacaoArquivoRemessa = valor;
    }

    /**
     * Returns null when no protest type was set, and unboxing that result into an int would throw
     * NullPointerException.
     */
    public Integer getTipoProtesto() {
        return tipoProtesto;
    }

    public boolean isNaoGerarMensagemJuros() {
        return naoGerarMensagemJuros;
    }

    public void setNaoGerarMensagemJuros(boolean valor) {
        naoGerarMensagemJuros = valor;
    }

    public boolean isNaoGerarMensagemMulta() {
        return naoGerarMensagemMulta;
    }

    public void setNaoGerarMensagemMulta(boolean valor) {
        naoGerarMensagemMulta = valor;
    }

    public boolean isCaixa() {
        return caixa;
    }

    public void setCaixa(boolean valor) {
        caixa = valor;
    }

    public Long getNossonumeroseq() {
        return nossonumeroseq;
    }

    /**
     * Primitive overload that boxes with Long.valueOf. A call such as setNossonumeroseq(5) widens
     * the int to long and lands here, because the Long overload would need boxing to Long, which
     * Java does not do for an int argument.
     */
    public void setNossonumeroseq(long valor) {
        nossonumeroseq = Long.valueOf(valor);
    }

    /**
     * Stores the Long as given; setNossonumeroseq(null) can only match this overload, and it
     * clears the sequence.
     */
    public void setNossonumeroseq(Long valor) {
        nossonumeroseq = valor;
    }

    public List<ParametroCobranca> getParametrosCobranca() {
        return parametrosCobranca;
    }

    public void setParametrosCobranca(List<ParametroCobranca> valor) {
        parametrosCobranca = valor;
    }

    public List<ContaCorrenteCarteira> getContaCorrenteCarteira() {
        return contaCorrenteCarteira;
    }

    public void setContaCorrenteCarteira(List<ContaCorrenteCarteira> valor) {
        contaCorrenteCarteira = valor;
    }

    public List<ContaCorrenteAcaoCobranca> getContaCorrenteAcaoCobranca() {
        return contaCorrenteAcaoCobranca;
    }

    public void setContaCorrenteAcaoCobranca(List<ContaCorrenteAcaoCobranca> valor) {
        contaCorrenteAcaoCobranca = valor;
    }

    /**
     * Returns the raw list held in the field, or null if it was never set.
     */
    public List getListaCarteirasInativadas() {
        return listaCarteirasInativadas;
    }

    public void setListaCarteirasInativadas(List valor) {
        listaCarteirasInativadas = valor;
    }

    public List getListaAcoesExcluidas() {
        return listaAcoesExcluidas;
    }

    public void setListaAcoesExcluidas(List valor) {
        listaAcoesExcluidas = valor;
    }

    public List getListaCarteirasIncluidas() {
        return listaCarteirasIncluidas;
    }

    public void setListaCarteirasIncluidas(List valor) {
        listaCarteirasIncluidas = valor;
    }

    public List getListaAcoesIncluidas() {
        return listaAcoesIncluidas;
    }

    public void setListaAcoesIncluidas(List valor) {
        listaAcoesIncluidas = valor;
    }

    public Long getIdContaContabilIntegracao() {
        return idContaContabilIntegracao;
    }

    public void setIdContaContabilIntegracao(Long valor) {
        idContaContabilIntegracao = valor;
    }

    public boolean isCaixaPadrao() {
        return caixaPadrao;
    }

    public void setCaixaPadrao(boolean valor) {
        caixaPadrao = valor;
    }

    public int getSequenciaRemessa() {
        return sequenciaRemessa;
    }

    public void setSequenciaRemessa(int valor) {
        sequenciaRemessa = valor;
    }

    public boolean isCalcularEncargosFinanceiros() {
        return calcularEncargosFinanceiros;
    }

    public void setCalcularEncargosFinanceiros(boolean valor) {
        calcularEncargosFinanceiros = valor;
    }

    public BigDecimal getJurosEncargos() {
        return jurosEncargos;
    }

    public void setJurosEncargos(BigDecimal valor) {
        jurosEncargos = valor;
    }

    public BigDecimal getMultaEncargos() {
        return multaEncargos;
    }

    public void setMultaEncargos(BigDecimal valor) {
        multaEncargos = valor;
    }

    public BigDecimal getDescontoAntecipacao() {
        return descontoAntecipacao;
    }

    public void setDescontoAntecipacao(BigDecimal valor) {
        descontoAntecipacao = valor;
    }

    public boolean isDesconsideraSabado() {
        return desconsideraSabado;
    }

    public void setDesconsideraSabado(boolean valor) {
        desconsideraSabado = valor;
    }

    public boolean isDesconsideraDomingo() {
        return desconsideraDomingo;
    }

    public void setDesconsideraDomingo(boolean valor) {
        desconsideraDomingo = valor;
    }

    public int getDiasDesconsiderarJuros() {
        return diasDesconsiderarJuros;
    }

    public void setDiasDesconsiderarJuros(int valor) {
        diasDesconsiderarJuros = valor;
    }

    public int getDiasDesconsiderarMulta() {
        return diasDesconsiderarMulta;
    }

    public void setDiasDesconsiderarMulta(int valor) {
        diasDesconsiderarMulta = valor;
    }

    public int getDiasDesconsiderarDesconto() {
        return diasDesconsiderarDesconto;
    }

    public void setDiasDesconsiderarDesconto(int valor) {
        diasDesconsiderarDesconto = valor;
    }

    public boolean isReceberPixPdv() {
        return receberPixPdv;
    }

    public void setReceberPixPdv(boolean valor) {
        receberPixPdv = valor;
    }

    public boolean isInativo() {
        return inativo;
    }

    public void setInativo(boolean valor) {
        inativo = valor;
    }

    public String getChaveAPI() {
        return chaveAPI;
    }

    public void setChaveAPI(String valor) {
        chaveAPI = valor;
    }

    public String getTokenTemporario() {
        return tokenTemporario;
    }

    public void setTokenTemporario(String valor) {
        tokenTemporario = valor;
    }

    public String getAgencia() {
        return agencia;
    }

    public void setAgencia(String valor) {
        agencia = valor;
    }

    public String getAgenciaDV() {
        return agenciaDV;
    }

    public void setAgenciaDV(String valor) {
        agenciaDV = valor;
    }

    public String getNumeroConta() {
        return numeroConta;
    }

    public void setNumeroConta(String valor) {
        numeroConta = valor;
    }

    public String getContaDV() {
        return contaDV;
    }

    public void setContaDV(String valor) {
        contaDV = valor;
    }

    public String getNomeTitular() {
        return nomeTitular;
    }

    public void setNomeTitular(String valor) {
        nomeTitular = valor;
    }

    public String getCnpjCpfTitular() {
        return cnpjCpfTitular;
    }

    public void setCnpjCpfTitular(String valor) {
        cnpjCpfTitular = valor;
    }

    public TipoIdentificacaoBeneficiarioClienteUBoleto getTipoIdentificacaoBeneficiario() {
        return tipoIdentificacaoBeneficiario;
    }

    public void setTipoIdentificacaoBeneficiario(TipoIdentificacaoBeneficiarioClienteUBoleto valor) {
        tipoIdentificacaoBeneficiario = valor;
    }

    public TipoEmissaoDistribuicaoBoleto getGeracaoNossoNumero() {
        return geracaoNossoNumero;
    }

    public void setGeracaoNossoNumero(TipoEmissaoDistribuicaoBoleto valor) {
        geracaoNossoNumero = valor;
    }

    public String getLayoutArquivoRetorno() {
        return layoutArquivoRetorno;
    }

    public void setLayoutArquivoRetorno(String valor) {
        layoutArquivoRetorno = valor;
    }

    public TipoAmbiente getTipoAmbienteIntegracao() {
        return tipoAmbienteIntegracao;
    }

    public void setTipoAmbienteIntegracao(TipoAmbiente valor) {
        tipoAmbienteIntegracao = valor;
    }

    public Long getIdCertificadoIntegracao() {
        return idCertificadoIntegracao;
    }

    public void setIdCertificadoIntegracao(Long valor) {
        idCertificadoIntegracao = valor;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String valor) {
        clientId = valor;
    }

    /**
     * Its setter is near the end of the class, after the abertura accessors.
     */
    public String getCertificadoBase64() {
        return certificadoBase64;
    }

    public Long getIdCidade() {
        return idCidade;
    }

    public void setIdCidade(Long valor) {
        idCidade = valor;
    }

    public String getChavePublica() {
        return chavePublica;
    }

    public String getChavePrivada() {
        return chavePrivada;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getCodigoCedente() {
        return codigoCedente;
    }

    public void setCodigoCedente(String valor) {
        codigoCedente = valor;
    }

    public TipoValidacaoArquivoRetorno getTipoValidacaoArquivoRetorno() {
        return tipoValidacaoArquivoRetorno;
    }

    public void setTipoValidacaoArquivoRetorno(TipoValidacaoArquivoRetorno valor) {
        tipoValidacaoArquivoRetorno = valor;
    }

    public Long getIdConveniado() {
        return idConveniado;
    }

    public void setIdConveniado(Long valor) {
        idConveniado = valor;
    }

    public String getPostoBeneficiario() {
        return postoBeneficiario;
    }

    public void setPostoBeneficiario(String valor) {
        postoBeneficiario = valor;
    }

    public String getCodigoCedenteDV() {
        return codigoCedenteDV;
    }

    public void setCodigoCedenteDV(String valor) {
        codigoCedenteDV = valor;
    }

    public String getChavePIX() {
        return chavePIX;
    }

    public void setChavePIX(String valor) {
        chavePIX = valor;
    }

    public TipoChavePIX getTipoChavePIX() {
        return tipoChavePIX;
    }

    public void setTipoChavePIX(TipoChavePIX valor) {
        tipoChavePIX = valor;
    }

    public String getCodigoOperacao() {
        return codigoOperacao;
    }

    public void setCodigoOperacao(String valor) {
        codigoOperacao = valor;
    }

    public String getCaminhoImagemBoleto() {
        return caminhoImagemBoleto;
    }

    public void setCaminhoImagemBoleto(String valor) {
        caminhoImagemBoleto = valor;
    }

    public byte[] getImagemBoleto() {
        return imagemBoleto;
    }

    public void setImagemBoleto(byte[] valor) {
        imagemBoleto = valor;
    }

    public boolean isRedimensionarImagemBoleto() {
        return redimensionarImagemBoleto;
    }

    public void setRedimensionarImagemBoleto(boolean valor) {
        redimensionarImagemBoleto = valor;
    }

    public TipoEmissaoDistribuicaoBoleto getDistribuicaoBoleto() {
        return distribuicaoBoleto;
    }

    public void setDistribuicaoBoleto(TipoEmissaoDistribuicaoBoleto valor) {
        distribuicaoBoleto = valor;
    }

    public TipoEmissaoDistribuicaoBoleto getEmissaoBoleto() {
        return emissaoBoleto;
    }

    public void setEmissaoBoleto(TipoEmissaoDistribuicaoBoleto valor) {
        emissaoBoleto = valor;
    }

    public String getNumeroBeneficiarioBoleto() {
        return numeroBeneficiarioBoleto;
    }

    public void setNumeroBeneficiarioBoleto(String valor) {
        numeroBeneficiarioBoleto = valor;
    }

    public String getNumeroVersaoLayoutArquivo() {
        return numeroVersaoLayoutArquivo;
    }

    public void setNumeroVersaoLayoutArquivo(String valor) {
        numeroVersaoLayoutArquivo = valor;
    }

    public String getNumeroVersaoLayoutLote() {
        return numeroVersaoLayoutLote;
    }

    public void setNumeroVersaoLayoutLote(String valor) {
        numeroVersaoLayoutLote = valor;
    }

    public int getDiasLimitePagamento() {
        return diasLimitePagamento;
    }

    public void setDiasLimitePagamento(int valor) {
        diasLimitePagamento = valor;
    }

    public String getLocalPagamentoBoleto() {
        return localPagamentoBoleto;
    }

    public void setLocalPagamentoBoleto(String valor) {
        localPagamentoBoleto = valor;
    }

    public TipoIdentificacaoBeneficiarioClienteUBoleto getTipoIdentificacaoCliente() {
        return tipoIdentificacaoCliente;
    }

    public void setTipoIdentificacaoCliente(TipoIdentificacaoBeneficiarioClienteUBoleto valor) {
        tipoIdentificacaoCliente = valor;
    }

    public boolean isAceite() {
        return aceite;
    }

    public void setAceite(boolean valor) {
        aceite = valor;
    }

    public BigDecimal getValorAcrescimo() {
        return valorAcrescimo;
    }

    public void setValorAcrescimo(BigDecimal valor) {
        valorAcrescimo = valor;
    }

    public LocalImpressaoInstrucaoUBoleto getLocalImpressaoInstrucaoUBoleto() {
        return localImpressaoInstrucaoUBoleto;
    }

    public void setLocalImpressaoInstrucaoUBoleto(LocalImpressaoInstrucaoUBoleto valor) {
        localImpressaoInstrucaoUBoleto = valor;
    }

    public LocalImpressaoImagemUBoleto getLocalImpressaoImagemUBoleto() {
        return localImpressaoImagemUBoleto;
    }

    public void setLocalImpressaoImagemUBoleto(LocalImpressaoImagemUBoleto valor) {
        localImpressaoImagemUBoleto = valor;
    }

    public String getInstrucao1() {
        return instrucao1;
    }

    public void setInstrucao1(String valor) {
        instrucao1 = valor;
    }

    public String getInstrucao2() {
        return instrucao2;
    }

    public void setInstrucao2(String valor) {
        instrucao2 = valor;
    }

    public String getInstrucao3() {
        return instrucao3;
    }

    public void setInstrucao3(String valor) {
        instrucao3 = valor;
    }

    public String getInstrucao4() {
        return instrucao4;
    }

    public void setInstrucao4(String valor) {
        instrucao4 = valor;
    }

    public String getCertificado() {
        return certificado;
    }

    public void setCertificado(String valor) {
        certificado = valor;
    }

    /**
     * Stores the secret as given, with no trimming or validation.
     */
    public void setClientSecret(String valor) {
        clientSecret = valor;
    }

    public void setChavePrivada(String valor) {
        chavePrivada = valor;
    }

    public void setChavePublica(String valor) {
        chavePublica = valor;
    }

    public LocalDate getAbertura() {
        return abertura;
    }

    public void setAbertura(LocalDate valor) {
        abertura = valor;
    }

    public void setCertificadoBase64(String valor) {
        certificadoBase64 = valor;
    }

    /**
     * Accepts null, which leaves the account with no protest type.
     */
    public void setTipoProtesto(Integer valor) {
        tipoProtesto = valor;
    }

    /** A mesma conta (mesmo id): a posição diária (PosicaoDiariaRN) agrupa por ela os lançamentos, uma conta nova a cada linha lida. */
    @Override
    public boolean equals(Object outro) {
        // Two references are equal when they are the same object, or when both ids are non-null
        // and equal. For example, two instances each loaded with id 7 are equal, while two fresh
        // instances with null ids are equal only to themselves. The instanceof test also makes a
        // null argument compare unequal.
        return this == outro || (outro instanceof ContaCorrente && id != null && id.equals(((ContaCorrente) outro).id));
    }

    @Override
    public int hashCode() {
        // Consistent with equals: every instance with id 7 hashes to Long.valueOf(7).hashCode(),
        // which is 7, while an instance without an id uses its identity hash. Because the hash
        // changes once setId runs, set the id before the object goes into a hash-based set or
        // becomes a map key.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }

    @Override
    public String toString() {
        // Returns null when descricao was never set.
        return descricao;
    }
}
