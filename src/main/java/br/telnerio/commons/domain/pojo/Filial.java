/*
 * Holds the full configuration of one branch: identity and address, tax regime, pricing bounds,
 * fiscal bookkeeping options, and a set of parameter components created with the object under
 * @Componente. Most accessors only read or write their field. getRazaoSocialCompleta,
 * isSimplesNacional and isNFSeNacional derive a value instead. Identity is split: equals compares
 * only id, while hashCode runs gerarHash over razaoSocial, cnpj and the inactive situation.
 * toString gives the branch name.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.RegimeApuracaoSimplesNacionalNFSeNacional;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.RegimeEspecialTributacaoNFSeNacional;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.annotations.Componente;
import br.telnerio.commons.domain.pojo.ativoimobilizado.ParametroAtivoImobilizado;
import br.telnerio.commons.domain.pojo.conhecimento.ParametroCTE;
import br.telnerio.commons.domain.pojo.enuns.RegimeEspecialTributacao;
import br.telnerio.commons.domain.pojo.enuns.TipoCodigoContaContabilSPED;
import br.telnerio.commons.domain.pojo.enuns.TipoContribuinteST;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoTelefone;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoEmitenteManifesto;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoTransportador;
import br.telnerio.commons.domain.pojo.gnre.ParametroGNRE;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.Objects;
import br.telnerio.commons.core.util.InativoFilial;
import br.telnerio.commons.core.util.TipoDataBaixaEstoquePEPS;
import br.telnerio.commons.sped.fiscal.IndicadorAtividade;
import br.telnerio.commons.domain.pojo.enuns.estoque.MetodoLote;
import br.telnerio.commons.domain.pojo.manifesto.ParametroMDFE;

public class Filial extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    /**
     * Null for a branch that has not been given an id; equals then matches it only to itself.
     */
    private Long id;
    private Long idEstado;
    private Long idCidade;
    private String codigo;
    /**
     * quotaDescontoPrevistoMes and quotadescontorealizadomes have getters but no setters in this
     * class. The lower-case form of the second name is mirrored in getQuotadescontorealizadomes.
     */
    private BigDecimal quotaDescontoPrevistoMes;
    private BigDecimal quotadescontorealizadomes;
    @Componente
    private ParametroNfceSat parametroNfceSat = new ParametroNfceSat();
    private String estado;
    private boolean desabilitarAtacarejo;
    @Componente
    private ParametroIntegracaoGoomer parametrosIntegracaoGoomer = new ParametroIntegracaoGoomer();
    @Componente
    private ParametroIntegracaoIfood parametroIntegracaoIfood = new ParametroIntegracaoIfood();
    @Componente
    private ParametroIntegracaoAbrahao parametrosIntegracaoAbrahao = new ParametroIntegracaoAbrahao();
    @Componente
    private ParametroIntegracaoAnotaAI parametrosIntegracaoAnotaAI = new ParametroIntegracaoAnotaAI();
    /**
     * toString returns nome; razaoSocial and razaoSocialCompleta are separate fields, combined
     * only in getRazaoSocialCompleta.
     */
    private String nome;
    private String razaoSocialCompleta;
    /**
     * Read only through isSimplesNacional, which also answers true when tipoEnquadramento is
     * SIMPLESNACIONAL; this class has no setter for the flag.
     */
    private boolean simplesNacional;
    /**
     * cnpj and razaoSocial are the two strings gerarHash mixes into hashCode, so editing either
     * can change the hash.
     */
    private String cnpj;
    private String inscricaoEstadual;
    private String endereco;
    private String numero;
    private String cidade;
    private String cep;
    private String bairro;
    private String telefone;
    private String complemento;
    private String email;
    private boolean permitirBaixarLoteVencido;
    private String inscricaoMunicipal;
    /**
     * Inactive situation; hashCode uses its getId() as the seed, or 0 when the field is null.
     */
    private InativoFilial inativo;
    private String responsavel;
    private String site;
    private String cnae;
    private String variacaoCPF;
    /**
     * The second input of isSimplesNacional besides the simplesNacional flag.
     */
    private TipoEnquadramentoFilial tipoEnquadramento;
    /**
     * parametroNFE, parametroNFSE and parametroGNRE are components too, and isNFSeNacional reads
     * parametroNFSE.
     */
    @Componente
    private ParametroNFE parametroNFE = new ParametroNFE();
    @Componente
    private ParametroNFSE parametroNFSE = new ParametroNFSE();
    @Componente
    private ParametroGNRE parametroGNRE = new ParametroGNRE();
    /**
     * naoGravarListas is a flag for callers, and nothing in this class consults it.
     */
    private boolean naoGravarListas;
    private IndicadorFilial indicadorFilial;
    /**
     * prefixoGS1 and sequenciaGS1 are stored as strings, so leading zeros are kept exactly as
     * given.
     */
    private String prefixoGS1;
    private String sequenciaGS1;
    private boolean atualizarPreco;
    @BDTransient
    private List<Signatario> signatarios;
    private List<InscricaoEstadualContribuinteSubstituto> inscricoesEstaduaisSubstituto;
    @BDTransient
    private List<FilialCstPisCofinsSN> listaCstPisCofins;
    /**
     * Raw List: setListaCsosn takes List<FilialCsosnSN> but getListaCsosn returns List, so readers
     * must cast elements. listaTributacaoPaf and listaCidadesCPOM follow the same pattern.
     */
    @BDTransient
    private List listaCsosn;
    @BDTransient
    private List listaTributacaoPaf;
    @BDTransient
    private List<FilialTabelaSimplesNacionalServico> listaAliquotaSimplesNacionalServico;
    /**
     * Both the getter and the setter use a raw List, so no element type is fixed for this list
     * anywhere in the class.
     */
    @BDTransient
    private List listaClassificacaoTributariaIbsCbs;
    @BDTransient
    private List listaCidadesCPOM;
    private List<FilialTabelaSimplesNacional> listaAliquotaSimplesNacional;
    /**
     * atualizaParametrosNfse, atualizandoParametroAtivoImobilizado and gravadoAoIncluirLicenca are
     * flags for callers; no method here reads them.
     */
    private boolean atualizaParametrosNfse;
    private Long idEmpresa;
    private Long idEntidade;
    /**
     * A stored hash, written through setHash and distinct from hashCode(); comparing it with a
     * fresh gerarHash result is up to callers.
     */
    private int hash;
    private boolean atualizandoParametroAtivoImobilizado;
    @Componente
    private ParametroAtivoImobilizado parametroAtivoImobilizado = new ParametroAtivoImobilizado();
    private boolean gravadoAoIncluirLicenca;
    @Componente
    private ParametroSpedPisCofins parametroSpedPisCofins = new ParametroSpedPisCofins();
    private String razaoSocial;
    /**
     * Primitive int, so an unset code reads 0.
     */
    private int codigoScanntech;
    private TipoPessoa tipoPessoa;
    /**
     * Pricing bounds come in min/max pairs (markup here, gross profit and markdown further on).
     * They are stored independently, with no check that a minimum stays under its maximum.
     */
    private BigDecimal percentualMarkupMaximo;
    private BigDecimal percentualMarkupMinimo;
    private BigDecimal lucroBrutoMaximo;
    private BigDecimal lucroBrutoMinimo;
    private TipoTelefone tipoTelefone;
    /**
     * The blocox start dates and the transmitirestoqueblocox flag are set independently, and
     * nothing here ties the flag to a date.
     */
    private LocalDate dataInicioReducaoZBlocox;
    private boolean transmitirestoqueblocox;
    private LocalDate dataInicioEstoqueBlocox;
    /**
     * Boxed Boolean, so unlike the primitive flags it can read null, and callers unboxing it must
     * handle that.
     */
    private Boolean geraGS1;
    /**
     * Boxed Long, null until set rather than 0.
     */
    private Long ultimoNsuConsultaNfe;
    private FilialContador contador = new FilialContador();
    @Componente
    private ParametroSpedFiscal parametroSpedFiscal = new ParametroSpedFiscal();
    /**
     * cdm and idFilialCdm are set independently, and isCdm never looks at idFilialCdm.
     */
    private boolean cdm;
    private boolean ativoScanntech;
    @Componente
    private ParametroCTE parametroCTE = new ParametroCTE();
    @Componente
    private ParametroIntegracaoPinbank parametroIntegracaoPinbank = new ParametroIntegracaoPinbank();
    @Componente
    private ParametroIntegracaoFiscal parametroIntegracaoFiscal = new ParametroIntegracaoFiscal();
    @Componente
    private ParametrosCatraca parametrosCatraca = new ParametrosCatraca();
    private Long idGrupoPrecificacao;
    @Componente
    private ParametroMDFE parametroMDFE = new ParametroMDFE();
    /**
     * The logo bytes are kept as the array passed to setLogoFilial, and getLogoFilial returns that
     * same array.
     */
    private byte[] logoFilial;
    /**
     * CFOP codes for sales, sales with ST, own manufacture with and without ST, and services, each
     * kept as a string exactly as given.
     */
    private String cfopVenda;
    private String cfopVendaST;
    private String cfopFabricacaoPropria;
    private String cfopFabricacaoPropriaST;
    private String cfopVendaServico;
    private boolean formatarNumeroSerieC100;
    private Long idContaContabilConhecEntrada;
    private TipoCodigoContaContabilSPED tipoCodigoContaSped;
    private boolean escriturarNomeDescComp0200;
    @Componente
    private ParametroSef parametroSef = new ParametroSef();
    private IndicadorAtividade indicadorAtividadeSpedFiscal;
    @Componente
    private ParametroSedifSn parametroSedifSn = new ParametroSedifSn();
    private String numeroInscricaoJunta;
    private LocalDate dataInscricaoJunta;
    private LocalDate dataAbertura;
    private boolean excessoSublimiteRecBruta;
    /**
     * regimeSimplesNacionalNFSe and regimeEspecialNFSe use the nfsenacional enum types.
     * regimeEspecialTributacao further down uses a different enum, so the two regime settings are
     * kept apart.
     */
    private RegimeApuracaoSimplesNacionalNFSeNacional regimeSimplesNacionalNFSe;
    private RegimeEspecialTributacaoNFSeNacional regimeEspecialNFSe;
    private RegimeEspecialTributacao regimeEspecialTributacao;
    private boolean incentivadorCultural;
    private String codigoTributacaoMunicipio;
    private String indicadorOperacaoNFSe;
    private Long idIncentivofiscal;
    private String numeroOrdemLivro;
    private String registroNacionalTransportador;
    /**
     * cpfResponsavel through telefoneResponsavel have getters but no setters in this class.
     */
    private String cpfResponsavel;
    private String emailResponsavel;
    /**
     * Kept as a String rather than a LocalDate, so no date parsing or validation happens here.
     */
    private String dataNascimentoResponsavel;
    private String telefoneResponsavel;
    /**
     * The zone id is kept unparsed; turning it into a java.time zone is left to callers, which
     * must handle an invalid or null value.
     */
    private String timeZoneId;
    private BigDecimal outrosImpostosGestaoPreco;
    private BigDecimal percentualCustoIndireto;
    private BigDecimal percentualMarkdownMinimo;
    private BigDecimal percentualMarkdownMaximo;
    private TipoTransportador tipoTransportador;
    private TipoEmitenteManifesto tipoEmitenteManifesto;
    private String suframa;
    private TipoContribuinteST tipoContribuinteST;
    /**
     * Despite its name, this field holds a MetodoLote value, not a boolean.
     */
    private MetodoLote usarPeps;
    private String inscricaoEstadualST;
    /**
     * nsu is a String while ultimoNsuConsultaNfe is a Long; they are separate fields and neither
     * updates the other.
     */
    private String nsu;
    private Long idFilialCdm;
    /**
     * The DIA contact fields are stored as given, with no format checks.
     */
    private String nomeResponsavelDIA;
    private String foneResponsavelDIA;
    private String emailResponsavelDIA;
    /**
     * A plain enum value with a getter and setter; nothing in this class reads it.
     */
    private TipoDataBaixaEstoquePEPS tipoDataBaixaPEPS;

    public Filial() {
    }

    /**
     * Fills only id, codigo, nome and estado. Every other field keeps its initializer, so the
     * components still exist and the lists stay null.
     */
    public Filial(Long id, String codigo, String nome, String estado) {
        this.id = id;
        this.codigo = codigo;
        this.nome = nome;
        this.estado = estado;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdEstado() {
        return idEstado;
    }

    public void setIdEstado(Long valor) {
        idEstado = valor;
    }

    public Long getIdCidade() {
        return idCidade;
    }

    public void setIdCidade(Long valor) {
        idCidade = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public BigDecimal getQuotaDescontoPrevistoMes() {
        return quotaDescontoPrevistoMes;
    }

    public BigDecimal getQuotadescontorealizadomes() {
        return quotadescontorealizadomes;
    }

    public ParametroNfceSat getParametroNfceSat() {
        return parametroNfceSat;
    }

    public void setParametroNfceSat(ParametroNfceSat valor) {
        parametroNfceSat = valor;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String valor) {
        estado = valor;
    }

    public boolean isDesabilitarAtacarejo() {
        return desabilitarAtacarejo;
    }

    /**
     * Returns the live component, so changes made through it alter this branch's configuration
     * directly.
     */
    public ParametroIntegracaoGoomer getParametrosIntegracaoGoomer() {
        return parametrosIntegracaoGoomer;
    }

    public void setParametrosIntegracaoGoomer(ParametroIntegracaoGoomer valor) {
        parametrosIntegracaoGoomer = valor;
    }

    public ParametroIntegracaoIfood getParametroIntegracaoIfood() {
        return parametroIntegracaoIfood;
    }

    public void setParametroIntegracaoIfood(ParametroIntegracaoIfood valor) {
        parametroIntegracaoIfood = valor;
    }

    public ParametroIntegracaoAbrahao getParametrosIntegracaoAbrahao() {
        return parametrosIntegracaoAbrahao;
    }

    public void setParametrosIntegracaoAbrahao(ParametroIntegracaoAbrahao valor) {
        parametrosIntegracaoAbrahao = valor;
    }

    public ParametroIntegracaoAnotaAI getParametrosIntegracaoAnotaAI() {
        return parametrosIntegracaoAnotaAI;
    }

    public void setParametrosIntegracaoAnotaAI(ParametroIntegracaoAnotaAI valor) {
        parametrosIntegracaoAnotaAI = valor;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    /**
     * Falls back to razaoSocial only when razaoSocialCompleta is null, and any non-null value is
     * returned as is. With razaoSocialCompleta null and razaoSocial "ABC", the result is "ABC".
     */
    public String getRazaoSocialCompleta() {
        return razaoSocialCompleta != null ? razaoSocialCompleta : razaoSocial;
    }

    /**
     * True when the flag is set or the enquadramento is SIMPLESNACIONAL; calling equals on the
     * constant means a null tipoEnquadramento does not throw. For example, simplesNacional false
     * with tipoEnquadramento SIMPLESNACIONAL gives true.
     */
    public boolean isSimplesNacional() {
        return simplesNacional || TipoEnquadramentoFilial.SIMPLESNACIONAL.equals(tipoEnquadramento);
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String valor) {
        cnpj = valor;
    }

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public void setInscricaoEstadual(String valor) {
        inscricaoEstadual = valor;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String valor) {
        endereco = valor;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String valor) {
        numero = valor;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String valor) {
        cidade = valor;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String valor) {
        cep = valor;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String valor) {
        bairro = valor;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String valor) {
        telefone = valor;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String valor) {
        complemento = valor;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String valor) {
        email = valor;
    }

    public boolean isPermitirBaixarLoteVencido() {
        return permitirBaixarLoteVencido;
    }

    public String getInscricaoMunicipal() {
        return inscricaoMunicipal;
    }

    public void setInscricaoMunicipal(String valor) {
        inscricaoMunicipal = valor;
    }

    /**
     * Returns the object that seeds hashCode, so setInativo changes the value hashCode() gives.
     */
    public InativoFilial getInativo() {
        return inativo;
    }

    public String getResponsavel() {
        return responsavel;
    }

    public void setResponsavel(String valor) {
        responsavel = valor;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String valor) {
        site = valor;
    }

    public String getCnae() {
        return cnae;
    }

    public void setCnae(String valor) {
        cnae = valor;
    }

    public String getVariacaoCPF() {
        return variacaoCPF;
    }

    public void setVariacaoCPF(String valor) {
        variacaoCPF = valor;
    }

    public TipoEnquadramentoFilial getTipoEnquadramento() {
        return tipoEnquadramento;
    }

    public void setTipoEnquadramento(TipoEnquadramentoFilial valor) {
        tipoEnquadramento = valor;
    }

    public ParametroNFE getParametroNFE() {
        return parametroNFE;
    }

    public void setParametroNFE(ParametroNFE valor) {
        parametroNFE = valor;
    }

    public ParametroNFSE getParametroNFSE() {
        return parametroNFSE;
    }

    public void setParametroNFSE(ParametroNFSE valor) {
        parametroNFSE = valor;
    }

    public ParametroGNRE getParametroGNRE() {
        return parametroGNRE;
    }

    public void setParametroGNRE(ParametroGNRE valor) {
        parametroGNRE = valor;
    }

    public boolean isNaoGravarListas() {
        return naoGravarListas;
    }

    public void setNaoGravarListas(boolean valor) {
        naoGravarListas = valor;
    }

    public IndicadorFilial getIndicadorFilial() {
        return indicadorFilial;
    }

    public void setIndicadorFilial(IndicadorFilial valor) {
        indicadorFilial = valor;
    }

    public String getPrefixoGS1() {
        return prefixoGS1;
    }

    public void setPrefixoGS1(String valor) {
        prefixoGS1 = valor;
    }

    public String getSequenciaGS1() {
        return sequenciaGS1;
    }

    public void setSequenciaGS1(String valor) {
        sequenciaGS1 = valor;
    }

    public void setAtualizarPreco(boolean valor) {
        atualizarPreco = valor;
    }

    /**
     * Returns the stored list itself, or null until setSignatarios is called.
     */
    public List<Signatario> getSignatarios() {
        return signatarios;
    }

    public void setSignatarios(List<Signatario> valor) {
        signatarios = valor;
    }

    public List<InscricaoEstadualContribuinteSubstituto> getInscricoesEstaduaisSubstituto() {
        return inscricoesEstaduaisSubstituto;
    }

    public void setInscricoesEstaduaisSubstituto(List<InscricaoEstadualContribuinteSubstituto> valor) {
        inscricoesEstaduaisSubstituto = valor;
    }

    public List<FilialCstPisCofinsSN> getListaCstPisCofins() {
        return listaCstPisCofins;
    }

    public void setListaCstPisCofins(List<FilialCstPisCofinsSN> valor) {
        listaCstPisCofins = valor;
    }

    public List getListaCsosn() {
        return listaCsosn;
    }

    public void setListaCsosn(List<FilialCsosnSN> valor) {
        listaCsosn = valor;
    }

    public List getListaTributacaoPaf() {
        return listaTributacaoPaf;
    }

    public void setListaTributacaoPaf(List<FilialTributacaoPafSN> valor) {
        listaTributacaoPaf = valor;
    }

    public List<FilialTabelaSimplesNacionalServico> getListaAliquotaSimplesNacionalServico() {
        return listaAliquotaSimplesNacionalServico;
    }

    public void setListaAliquotaSimplesNacionalServico(List<FilialTabelaSimplesNacionalServico> valor) {
        listaAliquotaSimplesNacionalServico = valor;
    }

    public List getListaClassificacaoTributariaIbsCbs() {
        return listaClassificacaoTributariaIbsCbs;
    }

    public void setListaClassificacaoTributariaIbsCbs(List valor) {
        listaClassificacaoTributariaIbsCbs = valor;
    }

    public List getListaCidadesCPOM() {
        return listaCidadesCPOM;
    }

    public void setListaCidadesCPOM(List<FilialCidadeCPOM> valor) {
        listaCidadesCPOM = valor;
    }

    public List<FilialTabelaSimplesNacional> getListaAliquotaSimplesNacional() {
        return listaAliquotaSimplesNacional;
    }

    public void setListaAliquotaSimplesNacional(List<FilialTabelaSimplesNacional> valor) {
        listaAliquotaSimplesNacional = valor;
    }

    public boolean isAtualizaParametrosNfse() {
        return atualizaParametrosNfse;
    }

    public void setAtualizaParametrosNfse(boolean valor) {
        atualizaParametrosNfse = valor;
    }

    public Long getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(Long valor) {
        idEmpresa = valor;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public void setIdEntidade(Long valor) {
        idEntidade = valor;
    }

    /**
     * Reads the stored field, not hashCode(); the two can differ until a caller stores a fresh
     * value.
     */
    public int getHash() {
        return hash;
    }

    public void setHash(int valor) {
        hash = valor;
    }

    public boolean isAtualizandoParametroAtivoImobilizado() {
        return atualizandoParametroAtivoImobilizado;
    }

    public void setAtualizandoParametroAtivoImobilizado(boolean valor) {
        atualizandoParametroAtivoImobilizado = valor;
    }

    public ParametroAtivoImobilizado getParametroAtivoImobilizado() {
        return parametroAtivoImobilizado;
    }

    public void setParametroAtivoImobilizado(ParametroAtivoImobilizado valor) {
        parametroAtivoImobilizado = valor;
    }

    public boolean isGravadoAoIncluirLicenca() {
        return gravadoAoIncluirLicenca;
    }

    public void setGravadoAoIncluirLicenca(boolean valor) {
        gravadoAoIncluirLicenca = valor;
    }

    public ParametroSpedPisCofins getParametroSpedPisCofins() {
        return parametroSpedPisCofins;
    }

    public void setParametroSpedPisCofins(ParametroSpedPisCofins valor) {
        parametroSpedPisCofins = valor;
    }

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public void setRazaoSocial(String valor) {
        razaoSocial = valor;
    }

    public int getCodigoScanntech() {
        return codigoScanntech;
    }

    public void setCodigoScanntech(int valor) {
        codigoScanntech = valor;
    }

    public TipoPessoa getTipoPessoa() {
        return tipoPessoa;
    }

    public void setTipoPessoa(TipoPessoa valor) {
        tipoPessoa = valor;
    }

    public BigDecimal getPercentualMarkupMaximo() {
        return percentualMarkupMaximo;
    }

    public BigDecimal getPercentualMarkupMinimo() {
        return percentualMarkupMinimo;
    }

    public BigDecimal getLucroBrutoMaximo() {
        return lucroBrutoMaximo;
    }

    public BigDecimal getLucroBrutoMinimo() {
        return lucroBrutoMinimo;
    }

    public TipoTelefone getTipoTelefone() {
        return tipoTelefone;
    }

    public LocalDate getDataInicioReducaoZBlocox() {
        return dataInicioReducaoZBlocox;
    }

    public boolean isTransmitirestoqueblocox() {
        return transmitirestoqueblocox;
    }

    public LocalDate getDataInicioEstoqueBlocox() {
        return dataInicioEstoqueBlocox;
    }

    /**
     * May return null, and unboxing the result into a boolean then throws NullPointerException.
     */
    public Boolean getGeraGS1() {
        return geraGS1;
    }

    public void setGeraGS1(Boolean valor) {
        geraGS1 = valor;
    }

    public Long getUltimoNsuConsultaNfe() {
        return ultimoNsuConsultaNfe;
    }

    public void setUltimoNsuConsultaNfe(Long valor) {
        ultimoNsuConsultaNfe = valor;
    }

    public FilialContador getContador() {
        return contador;
    }

    public void setContador(FilialContador valor) {
        contador = valor;
    }

    public ParametroSpedFiscal getParametroSpedFiscal() {
        return parametroSpedFiscal;
    }

    public void setParametroSpedFiscal(ParametroSpedFiscal valor) {
        parametroSpedFiscal = valor;
    }

    public boolean isCdm() {
        return cdm;
    }

    public boolean isAtivoScanntech() {
        return ativoScanntech;
    }

    public void setAtivoScanntech(boolean valor) {
        ativoScanntech = valor;
    }

    public ParametroCTE getParametroCTE() {
        return parametroCTE;
    }

    public void setParametroCTE(ParametroCTE valor) {
        parametroCTE = valor;
    }

    public ParametroIntegracaoPinbank getParametroIntegracaoPinbank() {
        return parametroIntegracaoPinbank;
    }

    public void setParametroIntegracaoPinbank(ParametroIntegracaoPinbank valor) {
        parametroIntegracaoPinbank = valor;
    }

    public ParametroIntegracaoFiscal getParametroIntegracaoFiscal() {
        return parametroIntegracaoFiscal;
    }

    public void setParametroIntegracaoFiscal(ParametroIntegracaoFiscal valor) {
        parametroIntegracaoFiscal = valor;
    }

    public ParametrosCatraca getParametrosCatraca() {
        return parametrosCatraca;
    }

    public void setParametrosCatraca(ParametrosCatraca valor) {
        parametrosCatraca = valor;
    }

    public Long getIdGrupoPrecificacao() {
        return idGrupoPrecificacao;
    }

    public ParametroMDFE getParametroMDFE() {
        return parametroMDFE;
    }

    /**
     * Hands out the stored array itself, so writes to it change the branch's logo bytes.
     */
    public byte[] getLogoFilial() {
        return logoFilial;
    }

    public void setLogoFilial(byte[] valor) {
        logoFilial = valor;
    }

    public String getCfopVenda() {
        return cfopVenda;
    }

    public void setCfopVenda(String valor) {
        cfopVenda = valor;
    }

    public String getCfopVendaST() {
        return cfopVendaST;
    }

    public void setCfopVendaST(String valor) {
        cfopVendaST = valor;
    }

    public String getCfopFabricacaoPropria() {
        return cfopFabricacaoPropria;
    }

    public void setCfopFabricacaoPropria(String valor) {
        cfopFabricacaoPropria = valor;
    }

    public String getCfopFabricacaoPropriaST() {
        return cfopFabricacaoPropriaST;
    }

    public void setCfopFabricacaoPropriaST(String valor) {
        cfopFabricacaoPropriaST = valor;
    }

    public String getCfopVendaServico() {
        return cfopVendaServico;
    }

    public void setCfopVendaServico(String valor) {
        cfopVendaServico = valor;
    }

    public boolean isFormatarNumeroSerieC100() {
        return formatarNumeroSerieC100;
    }

    public void setFormatarNumeroSerieC100(boolean valor) {
        formatarNumeroSerieC100 = valor;
    }

    public Long getIdContaContabilConhecEntrada() {
        return idContaContabilConhecEntrada;
    }

    public void setIdContaContabilConhecEntrada(Long valor) {
        idContaContabilConhecEntrada = valor;
    }

    public TipoCodigoContaContabilSPED getTipoCodigoContaSped() {
        return tipoCodigoContaSped;
    }

    public void setTipoCodigoContaSped(TipoCodigoContaContabilSPED valor) {
        tipoCodigoContaSped = valor;
    }

    public boolean isEscriturarNomeDescComp0200() {
        return escriturarNomeDescComp0200;
    }

    public void setEscriturarNomeDescComp0200(boolean valor) {
        escriturarNomeDescComp0200 = valor;
    }

    public ParametroSef getParametroSef() {
        return parametroSef;
    }

    public void setParametroSef(ParametroSef valor) {
        parametroSef = valor;
    }

    public IndicadorAtividade getIndicadorAtividadeSpedFiscal() {
        return indicadorAtividadeSpedFiscal;
    }

    public ParametroSedifSn getParametroSedifSn() {
        return parametroSedifSn;
    }

    public void setParametroSedifSn(ParametroSedifSn valor) {
        parametroSedifSn = valor;
    }

    public String getNumeroInscricaoJunta() {
        return numeroInscricaoJunta;
    }

    public LocalDate getDataInscricaoJunta() {
        return dataInscricaoJunta;
    }

    public LocalDate getDataAbertura() {
        return dataAbertura;
    }

    public boolean isExcessoSublimiteRecBruta() {
        return excessoSublimiteRecBruta;
    }

    public RegimeApuracaoSimplesNacionalNFSeNacional getRegimeSimplesNacionalNFSe() {
        return regimeSimplesNacionalNFSe;
    }

    public RegimeEspecialTributacaoNFSeNacional getRegimeEspecialNFSe() {
        return regimeEspecialNFSe;
    }

    /** Regime especial de tributacao da NFS-e municipal (provedores do emissor proprio). */
    public RegimeEspecialTributacao getRegimeEspecialTributacao() {
        return regimeEspecialTributacao;
    }

    public void setRegimeEspecialTributacao(RegimeEspecialTributacao valor) {
        regimeEspecialTributacao = valor;
    }

    public boolean isIncentivadorCultural() {
        return incentivadorCultural;
    }

    public void setIncentivadorCultural(boolean valor) {
        incentivadorCultural = valor;
    }

    /** Codigo de tributacao do municipio informado na NFS-e municipal. */
    public String getCodigoTributacaoMunicipio() {
        return codigoTributacaoMunicipio;
    }

    public void setCodigoTributacaoMunicipio(String valor) {
        codigoTributacaoMunicipio = valor;
    }

    public String getIndicadorOperacaoNFSe() {
        return indicadorOperacaoNFSe;
    }

    public Long getIdIncentivofiscal() {
        return idIncentivofiscal;
    }

    public String getNumeroOrdemLivro() {
        return numeroOrdemLivro;
    }

    public void setNumeroOrdemLivro(String valor) {
        numeroOrdemLivro = valor;
    }

    public String getRegistroNacionalTransportador() {
        return registroNacionalTransportador;
    }

    public String getCpfResponsavel() {
        return cpfResponsavel;
    }

    public String getEmailResponsavel() {
        return emailResponsavel;
    }

    public String getDataNascimentoResponsavel() {
        return dataNascimentoResponsavel;
    }

    public String getTelefoneResponsavel() {
        return telefoneResponsavel;
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public BigDecimal getOutrosImpostosGestaoPreco() {
        return outrosImpostosGestaoPreco;
    }

    public BigDecimal getPercentualCustoIndireto() {
        return percentualCustoIndireto;
    }

    public BigDecimal getPercentualMarkdownMinimo() {
        return percentualMarkdownMinimo;
    }

    public BigDecimal getPercentualMarkdownMaximo() {
        return percentualMarkdownMaximo;
    }

    public TipoTransportador getTipoTransportador() {
        return tipoTransportador;
    }

    public TipoEmitenteManifesto getTipoEmitenteManifesto() {
        return tipoEmitenteManifesto;
    }

    public String getSuframa() {
        return suframa;
    }

    public void setSuframa(String valor) {
        suframa = valor;
    }

    public TipoContribuinteST getTipoContribuinteST() {
        return tipoContribuinteST;
    }

    /**
     * Delegates to parametroNFSE, so it throws NullPointerException if setParametroNFSE(null) was
     * called; with the default instance, the component gives the answer.
     */
    public boolean isNFSeNacional() {
        return parametroNFSE.isNFSeNacional();
    }

    public MetodoLote getUsarPeps() {
        return usarPeps;
    }

    public void setInscricaoEstadualST(String valor) {
        inscricaoEstadualST = valor;
    }

    public void setNsu(String valor) {
        nsu = valor;
    }

    public Long getIdFilialCdm() {
        return idFilialCdm;
    }

    public String getNomeResponsavelDIA() {
        return nomeResponsavelDIA;
    }

    public String getFoneResponsavelDIA() {
        return foneResponsavelDIA;
    }

    public String getEmailResponsavelDIA() {
        return emailResponsavelDIA;
    }

    /**
     * Objects.hash works as Arrays.hashCode over the three values:
     * 31*(31*(31+h(razaoSocial))+h(cnpj))+semente, with 0 for null strings. Two nulls with semente
     * 0 give 29791, and with semente 1 they give 29792. The method is static, so it can run before
     * any Filial exists.
     */
    public static int gerarHash(String razaoSocial, String cnpj, int semente) {
        return Objects.hash(razaoSocial, cnpj, semente);
    }

    public void setCdm(boolean valor) {
        cdm = valor;
    }

    public String getNsu() {
        return nsu;
    }

    public String getInscricaoEstadualST() {
        return inscricaoEstadualST;
    }

    /**
     * hashCode() is computed on every call rather than cached, so changing inativo here changes it
     * immediately.
     */
    public void setInativo(InativoFilial valor) {
        inativo = valor;
    }

    public TipoDataBaixaEstoquePEPS getTipoDataBaixaPEPS() {
        return tipoDataBaixaPEPS;
    }

    public void setDataInicioReducaoZBlocox(LocalDate valor) {
        dataInicioReducaoZBlocox = valor;
    }

    public void setDataInicioEstoqueBlocox(LocalDate valor) {
        dataInicioEstoqueBlocox = valor;
    }

    public void setTransmitirestoqueblocox(boolean valor) {
        transmitirestoqueblocox = valor;
    }

    public void setParametroMDFE(ParametroMDFE valor) {
        parametroMDFE = valor;
    }

    public void setIndicadorAtividadeSpedFiscal(IndicadorAtividade valor) {
        indicadorAtividadeSpedFiscal = valor;
    }

    public void setDesabilitarAtacarejo(boolean valor) {
        desabilitarAtacarejo = valor;
    }

    public void setPermitirBaixarLoteVencido(boolean valor) {
        permitirBaixarLoteVencido = valor;
    }

    public void setLucroBrutoMaximo(BigDecimal valor) {
        lucroBrutoMaximo = valor;
    }

    public void setLucroBrutoMinimo(BigDecimal valor) {
        lucroBrutoMinimo = valor;
    }

    public void setTipoTelefone(TipoTelefone valor) {
        tipoTelefone = valor;
    }

    public void setNumeroInscricaoJunta(String valor) {
        numeroInscricaoJunta = valor;
    }

    public void setDataInscricaoJunta(LocalDate valor) {
        dataInscricaoJunta = valor;
    }

    public void setDataAbertura(LocalDate valor) {
        dataAbertura = valor;
    }

    public void setExcessoSublimiteRecBruta(boolean valor) {
        excessoSublimiteRecBruta = valor;
    }

    public void setIndicadorOperacaoNFSe(String valor) {
        indicadorOperacaoNFSe = valor;
    }

    public void setRegistroNacionalTransportador(String valor) {
        registroNacionalTransportador = valor;
    }

    public void setOutrosImpostosGestaoPreco(BigDecimal valor) {
        outrosImpostosGestaoPreco = valor;
    }

    public void setPercentualCustoIndireto(BigDecimal valor) {
        percentualCustoIndireto = valor;
    }

    public void setTipoEmitenteManifesto(TipoEmitenteManifesto valor) {
        tipoEmitenteManifesto = valor;
    }

    public void setTipoContribuinteST(TipoContribuinteST valor) {
        tipoContribuinteST = valor;
    }

    public void setNomeResponsavelDIA(String valor) {
        nomeResponsavelDIA = valor;
    }

    public void setFoneResponsavelDIA(String valor) {
        foneResponsavelDIA = valor;
    }

    public void setEmailResponsavelDIA(String valor) {
        emailResponsavelDIA = valor;
    }

    public boolean isAtualizarPreco() {
        return atualizarPreco;
    }

    /** A mesma filial (mesmo id): listas carregadas em separado (filiais Scanntech, filiais da precificação em lote) são comparadas por ela. */
    @Override
    public boolean equals(Object outro) {
        // A null id makes a branch equal only to itself, never to another branch without an id;
        // instanceof also rejects null and accepts subclasses.
        return this == outro || (outro instanceof Filial && id != null && id.equals(((Filial) outro).id));
    }

    /** O hash que a gravação guarda e a carga confere (gerarHash, como ao incluir a filial pela licença, com a situação como semente). */
    @Override
    public int hashCode() {
        // Example: razaoSocial, cnpj and inativo all null give gerarHash(null, null, 0) = 29791.
        // id plays no part, while editing razaoSocial, cnpj or inativo can change the result.
        return gerarHash(razaoSocial, cnpj, inativo != null ? inativo.getId() : 0);
    }

    public void setPercentualMarkupMaximo(BigDecimal valor) {
        percentualMarkupMaximo = valor;
    }

    public void setPercentualMarkupMinimo(BigDecimal valor) {
        percentualMarkupMinimo = valor;
    }

    public void setIdGrupoPrecificacao(Long valor) {
        idGrupoPrecificacao = valor;
    }

    public void setRegimeSimplesNacionalNFSe(RegimeApuracaoSimplesNacionalNFSeNacional valor) {
        regimeSimplesNacionalNFSe = valor;
    }

    public void setRegimeEspecialNFSe(RegimeEspecialTributacaoNFSeNacional valor) {
        regimeEspecialNFSe = valor;
    }

    public void setIdIncentivofiscal(Long valor) {
        idIncentivofiscal = valor;
    }

    public void setPercentualMarkdownMinimo(BigDecimal valor) {
        percentualMarkdownMinimo = valor;
    }

    public void setPercentualMarkdownMaximo(BigDecimal valor) {
        percentualMarkdownMaximo = valor;
    }

    public void setTipoTransportador(TipoTransportador valor) {
        tipoTransportador = valor;
    }

    public void setUsarPeps(MetodoLote valor) {
        usarPeps = valor;
    }

    public void setIdFilialCdm(Long valor) {
        idFilialCdm = valor;
    }

    public void setTipoDataBaixaPEPS(TipoDataBaixaEstoquePEPS valor) {
        tipoDataBaixaPEPS = valor;
    }

    /**
     * Returns nome as is, which may be null; string concatenation then shows "null".
     */
    @Override
    public String toString() {
        return nome;
    }
}
