/*
 * Holds one party record: the Integer role markers (cliente, fornecedor, transportadora and the
 * rest), identity and fiscal registrations, contacts, credit limits, commissions per price list,
 * external platform codes and several embedded address and contact objects. The @Componente lists
 * pair each property of an embedded Endereco or Contato with a flat name, so one class serves the
 * main, delivery, billing and work addresses. The detail lists are all @BDTransient and are filled
 * from outside through their setters. Most members are plain accessor pairs. The logic sits in a
 * few lazy defaults, the byte-array copies, boolean-to-Integer overloads, e-mail splitting, the
 * WhatsApp fallback and a credit-only comparison.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.annotations.BDLazy;
import br.telnerio.commons.domain.pojo.annotations.Componente;
import br.telnerio.commons.domain.pojo.annotations.FileWeb;
import br.telnerio.commons.domain.pojo.annotations.LimparAoDuplicar;
import br.telnerio.commons.domain.pojo.conhecimento.EntidadeTipoUnidadeMedida;
import br.telnerio.commons.domain.pojo.crm.EntidadeContato;
import br.telnerio.commons.domain.pojo.entidade.Adiantamento;
import br.telnerio.commons.domain.pojo.entidade.EntidadeContatoCotacaoGrupo;
import br.telnerio.commons.domain.pojo.entidade.EntidadeSPCHistorico;
import br.telnerio.commons.domain.pojo.entidade.LimiteCreditoFormaPgmto;
import br.telnerio.commons.domain.pojo.entidade.LimiteCreditoHistorico;
import br.telnerio.commons.domain.pojo.entidade.MetaVenda;
import br.telnerio.commons.domain.pojo.enuns.EstadoCivil;
import br.telnerio.commons.domain.pojo.enuns.Sexo;
import br.telnerio.commons.domain.pojo.enuns.TipoAvisoFinalizacaoOS;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidadeRevenda;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoTomadorServico;
import br.telnerio.commons.domain.pojo.enuns.TipoWhatsapp;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.vendas.HistoricoBloqueioCliente;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Extends AbstractPojo and overrides getId, setId and getCodigo from it. Every other member is
 * declared here, and most of them are stored and returned without any conversion.
 */
public class Entidade extends AbstractPojo {

	/**
	 * Public and fixed, so Java serialization of existing instances stays compatible only as long
	 * as this number stays the same when fields change.
	 */
	public static final long serialVersionUID = 966089327566125598L;

	/**
	 * Role markers are Integer wrappers, not booleans, so null (never set) differs from 0. Unlike
	 * registroImportado and destacarIcmsSt, none of them has a boolean overload, so callers
	 * compare the numbers themselves.
	 */
	private Integer cliente;
	private Integer fornecedor;
	private Integer transportadora;
	private Integer representante;
	private Integer tecnico;
	private Integer comprador;
	private Integer fabricante;
	private Integer motorista;
	private Integer portador;
	private Integer entregador;
	private Integer comissionado;
	private Integer prospect;
	private Integer contador;
	private Integer garcom;
	private Integer repositor;

	/**
	 * The same Integer marker pattern as the roles above. The policy number and averbacoes sit
	 * beside these markers as free strings.
	 */
	private Integer seguradora;
	private Integer adquirente;
	private String numeroApolice;
	private String averbacoes;

	/**
	 * Backs the overridden getId and setId. It is a wrapper and has no initializer, so it stays
	 * null until a caller assigns it.
	 */
	private Long id;
	private Long idIncentivofiscal;
	private String codigo;
	private LocalDate dataCadastro;
	private String nome;
	private String razaoSocial;
	/**
	 * Starts as JURIDICA, so a freshly built instance already has a person type and getTipoPessoa
	 * returns null only after an explicit setTipoPessoa(null).
	 */
	private TipoPessoa tipoPessoa = TipoPessoa.JURIDICA;
	private TipoContribuinte tipoContribuinte;
	private String cnpjCpf;
	private String inscricaoEstadual;
	private String inscricaoSuframa;
	private String inscricaoMunicipal;
	private String rg;

	private String telefone;
	private String celular;
	private String fax;
	/**
	 * The WhatsApp type is kept apart from the number on the next line. getNumeroEnvioWhatsapp
	 * reads only the number and never looks at this enum.
	 */
	private TipoWhatsapp tipoWhatsapp;
	private String whatsapp;
	/**
	 * May carry several addresses separated by ';'. getPrimeiroEmail cuts at the first separator,
	 * while getEmail returns the whole string unchanged.
	 */
	private String email;

	private String emailComprador;

	private String site;
	private String emailFaturamento;
	private String emailFaturamentoCopia;
	private String emailFinanceiro;
	private String emailTecnico;
	private String emailCotacao;

	/**
	 * These money fields start as null. Of all BigDecimal fields here, only limiteCredito and
	 * limiteCreditoEspecial are turned to zero by their getters.
	 */
	private BigDecimal creditoIcmsCotacao;
	private BigDecimal pedidoMinimo;
	private BigDecimal limiteCredito;
	private BigDecimal renda;
	/**
	 * Restriction marker stored as Integer. creditoRestritoOriginal further down is a separate
	 * value that this class never copies from this one.
	 */
	private Integer creditoRestrito;
	private boolean enviamobile;
	private Long idLocalEstoque;

	@BDTransient
	private Integer creditoRestritoOriginal = 0;
	@BDTransient
	private String codigoEstado;

	@FileWeb(ATRIBUTO = "caminhoImagem", IMAGEM = true)
	@BDLazy
	private byte[] imagem;
	private String caminhoImagem;

	/**
	 * The only detail list created eagerly, so getImagens returns an empty list, not null, until
	 * setImagens replaces it.
	 */
	@BDTransient
	private List<EntidadeImagem> imagens = new ArrayList<EntidadeImagem>();

	/**
	 * Three separate representative id slots. No code here keeps them distinct or ordered, so the
	 * same id may sit in more than one.
	 */
	private Long idRepresentante;
	private Long idRepresentante2;
	private Long idRepresentante3;
	private Long idTabelaPreco;
	private Long idCondicaoPagamento;
	private Long idPlanoContas;

	/**
	 * Base commission values with no initializer, so null until set. The per-price-list
	 * commissions further down start at ZERO instead.
	 */
	private BigDecimal comissao;
	private BigDecimal comissaoAVista;
	private BigDecimal comissaoAPrazo;
	private BigDecimal comissaoQuitacao;

	/**
	 * A Boolean wrapper, so it has three states: true, false and null when never set. Both
	 * isTransmiteLimiteDescontoNeg and getTransmiteLimiteDescontoNeg return it as is.
	 */
	private BigDecimal valorLimiteDesconto;
	private Boolean transmiteLimiteDescontoNeg;
	/**
	 * Sixteen free-text slots with no validation. Their accessors are not declared in numeric
	 * order: setExtra11 follows getExtra16, and setExtra16 follows setExtra15.
	 */
	private String extra1;
	private String extra2;
	private String extra3;
	private String extra4;
	private String extra5;
	private String extra6;
	private String extra7;
	private String extra8;
	private String extra9;
	private String extra10;
	private String extra11;
	private String extra12;
	private String extra13;
	private String extra14;
	private String extra15;
	private String extra16;
	private String observacao;
	private String observacaoNotaFiscal;
	/**
	 * Birth date as LocalDate. There is no age logic here, and it stays null until set.
	 */
	private LocalDate nascimento;

	/**
	 * Ids of the city and state of birth, plain wrappers and null until set, with no link to the
	 * Endereco objects below.
	 */
	private Long idCidadeNatural;
	private Long idEstadoNatural;

	/**
	 * Both enums start at their neutral constants, NAO_IDENTIFICADO and INDEFINIDO, so reading
	 * them before any assignment returns those values, not null.
	 */
	private EstadoCivil estadoCivil = EstadoCivil.NAO_IDENTIFICADO;
	private Sexo sexo = Sexo.INDEFINIDO;

	private String conjuge;
	private String pai;
	private String mae;
	/**
	 * Primitive flag, so it defaults to false and can never be null. The same holds for every
	 * boolean field in this class.
	 */
	private boolean inativo;
	private String profissao;
	private String localTrabalho;
	private String telefoneTrabalho;

	/**
	 * Plate and registration state id of a vehicle. veiculoProprio below is a primitive flag and
	 * defaults to false.
	 */
	private String placaVeiculo;
	private Long idEstadoVeiculo;

	private boolean veiculoProprio;

	/**
	 * Stored as Integer. The boolean setter overload writes 1 or 0, but there is no boolean
	 * getter, so readers get the raw Integer.
	 */
	private Integer destacarIcmsSt;
	/**
	 * Integer store behind both setRegistroImportado overloads and isRegistroImportado. Only the
	 * value 1 reads as true.
	 */
	private Integer registroImportado;

	private Long idUltimoTipoDocFinanceiro;

	private Long pautaPreco;

	/**
	 * Primitive int day values default to 0. The setters accept any int, with no check against a
	 * 1-31 range.
	 */
	private int diaVencimento;

	private int diaLimite;

	private TipoEnquadramentoEntidade tipoEnquadramento;

	private Long idRegiao;

	/**
	 * Special credit limit with its validity window in the two LocalDate fields below. Only the
	 * limit is defaulted to zero by its getter; the dates stay null until set.
	 */
	private BigDecimal limiteCreditoEspecial;

	private LocalDate validadeInicialCreditoEspecial;
	private LocalDate validadeFinalCreditoEspecial;

	private boolean liberarClienteComAtraso;

	private String codigoApogeus;

	/**
	 * Transport registration text kept as given. The setter neither formats nor checks it.
	 */
	private String rntrcTransportador;

	private Long idOperacaoFiscal;

	/**
	 * Primitive flags for branch membership, rural producer and loyalty card, each defaulting to
	 * false.
	 */
	private boolean pertenceFilial;

	private Long idTransportadora;

	private TipoFrete tipoFrete;

	private Long idTipoDocumentoFinanceiro;

	private boolean produtorRural;

	private Long idRota;

	private Long idClassificacaoRota;

	private Long idTipoEntidadeOpFiscal;

	private Long idOperadoraConciliacao;

	private boolean cartaoFidelidade;

	/**
	 * Stored and returned exactly as set. No hashing or conversion happens in this class.
	 */
	private String senhaCartaoFidelidade;

	/**
	 * Driver licence number, category and dates are stored separately, and nothing here checks
	 * that emission comes before validity.
	 */
	private String numeroCnh;

	private String categoriaCnh;

	private LocalDate dataEmissaoCnh;

	private LocalDate dataValidadeCnh;

	/**
	 * Sixteen per-price-list commission fields, four lists by four kinds: general, cash, term and
	 * settlement. Each starts at ZERO, so reads before assignment give zero, not null.
	 */
	private BigDecimal comissaoPauta1 = BigDecimal.ZERO;

	private BigDecimal comissaoPauta2 = BigDecimal.ZERO;

	private BigDecimal comissaoPauta3 = BigDecimal.ZERO;

	private BigDecimal comissaoPauta4 = BigDecimal.ZERO;

	private BigDecimal comissaoAVistaPauta1 = BigDecimal.ZERO;

	private BigDecimal comissaoAVistaPauta2 = BigDecimal.ZERO;

	private BigDecimal comissaoAVistaPauta3 = BigDecimal.ZERO;

	private BigDecimal comissaoAVistaPauta4 = BigDecimal.ZERO;

	private BigDecimal comissaoAPrazoPauta1 = BigDecimal.ZERO;

	private BigDecimal comissaoAPrazoPauta2 = BigDecimal.ZERO;

	private BigDecimal comissaoAPrazoPauta3 = BigDecimal.ZERO;

	private BigDecimal comissaoAPrazoPauta4 = BigDecimal.ZERO;

	private BigDecimal comissaoQuitacaoPauta1 = BigDecimal.ZERO;

	private BigDecimal comissaoQuitacaoPauta2 = BigDecimal.ZERO;

	private BigDecimal comissaoQuitacaoPauta3 = BigDecimal.ZERO;

	private BigDecimal comissaoQuitacaoPauta4 = BigDecimal.ZERO;

	private boolean clienteAtacarejo;

	/**
	 * Maximum flex percentage as BigDecimal, null until set. No range is enforced here.
	 */
	private BigDecimal porcMaxGerarFlex;

	private Long idTipoComissao;

	/**
	 * Enum choosing how a service order closing is announced, null when unset.
	 */
	private TipoAvisoFinalizacaoOS tipoAvisoFinalizarOS;

	/**
	 * Five mobile-sale flags cover price lists 0 to 4, while the commission fields cover only
	 * lists 1 to 4. All default to false.
	 */
	private boolean venderMobilePauta0;

	private boolean venderMobilePauta1;

	private boolean venderMobilePauta2;

	private boolean venderMobilePauta3;

	private boolean venderMobilePauta4;

	private TipoTomadorServico tipoTomadorServico;

	/**
	 * Each entry pairs an Endereco property on the left with a flat name on the right, for example
	 * numero with numeroendereco. Of the four Endereco mappings, only this one lists idPais and
	 * referencia. The object is created eagerly, so getEndereco is non-null until a setter passes
	 * null.
	 */
	@Componente(atributos = { "cep=cep", "endereco=endereco", "numero=numeroendereco", "complemento=complemento",
			"bairro=bairro", "idCidade=idcidade", "idEstado=idestado", "idPais=idpais", "latitude=latitude",
			"longitude=longitude", "referencia=referencia" })
	private Endereco endereco = new Endereco();

	@BDTransient
	private String cidade;

	@BDTransient
	private String estado;

	/**
	 * Main contact mapping with four entries, each flat name ending in contato. Created eagerly
	 * like the addresses.
	 */
	@Componente(atributos = { "nome=nomecontato", "dataNascimento=nascimentocontato", "telefone=telefonecontato", "celular=celularcontato", })
	private Contato contato = new Contato();

	/**
	 * Delivery address, using the same Endereco type with an entrega suffix on every flat name.
	 * Unlike the main address, it lists no idPais or referencia.
	 */
	@Componente(atributos = { "cep=cepentrega", "endereco=enderecoentrega", "numero=numeroenderecoentrega", "complemento=complementoentrega",
			"bairro=bairroentrega", "idCidade=idcidadeentrega", "idEstado=idestadoentrega", "latitude=latitudeentrega", "longitude=longitudeentrega", })
	private Endereco enderecoEntrega = new Endereco();

	/**
	 * Delivery contact mapping. It also covers email, fax and tipoPessoa, which the main contact
	 * mapping does not list.
	 */
	@Componente(atributos = { "nome=nomecontatoentrega", "dataNascimento=nascimentocontatoentrega", "email=emailentrega", "telefone=telefoneentrega", "celular=celularentrega",
			"fax=faxentrega", "tipoPessoa=tipopessoaentrega", "" })
	private Contato contatoEntrega = new Contato();

	/**
	 * Billing address mapping, suffixed cobranca, with the same property set as the delivery
	 * address.
	 */
	@Componente(atributos = { "cep=cepcobranca", "endereco=enderecocobranca", "numero=numeroenderecocobranca", "complemento=complementocobranca",
			"bairro=bairrocobranca", "idCidade=idcidadecobranca", "idEstado=idestadocobranca", "latitude=latitudecobranca", "longitude=longitudecobranca", })
	private Endereco enderecoCobranca = new Endereco();

	/**
	 * Billing contact mapping. Compared with the delivery contact, it has no tipoPessoa entry.
	 */
	@Componente(atributos = { "nome=nomecontatocobranca", "dataNascimento=nascimentocontatocobranca", "email=emailcobranca", "telefone=telefonecobranca", "celular=celularcobranca",
			"fax=faxcobranca" })
	private Contato contatoCobranca = new Contato();

	/**
	 * Work address mapping, suffixed trabalho. The separate telefoneTrabalho and localTrabalho
	 * fields above are not part of this mapping.
	 */
	@Componente(atributos = { "cep=ceptrabalho", "endereco=enderecotrabalho", "numero=numeroenderecotrabalho", "complemento=complementotrabalho", "bairro=bairrotrabalho",
			"idCidade=idcidadetrabalho", "idEstado=idestadotrabalho", "latitude=latitudetrabalho", "longitude=longitudetrabalho" })
	private Endereco enderecoTrabalho = new Endereco();

	@BDTransient
	private List<EntidadeEnderecoAdicional> enderecosAdicionais;

	/**
	 * dependentes and contatoEntidades use PojoDetailList rather than List. addDependente relies
	 * on dependentes having been set first.
	 */
	@BDTransient
	private PojoDetailList<EntidadeDependente> dependentes;

	@BDTransient
	private PojoDetailList<ContatoEntidade> contatoEntidades;

	@BDTransient
	private List<Adiantamento> adiantamentos;

	@BDTransient
	private List<LimiteCreditoHistorico> historicoLimiteCredito;

	@BDTransient
	private List<LimiteCreditoFormaPgmto> limiteCreditoPagmto;

	@BDTransient
	private List<MetaVenda> metasVenda;

	@BDTransient
	private List<EntidadeFinalizador> finalizadores;

	@BDTransient
	private List<EntidadeContato> contatos;

	@BDTransient
	private List<EntidadeContatoCotacaoGrupo> contatosCotacaoGrupo;

	@BDTransient
	private List<EntidadeTipoUnidadeMedida> unidades;

	@BDTransient
	private List<CartaoCliente> cartaoCliente;

	@BDTransient
	private List<EntidadeCidadeAtendida> cidadeAtendidas;

	@BDTransient
	private Long idUsuarioVendedor;

	/**
	 * E-commerce code kept as a string, separate from the numeric WooCommerce and NuvemShop codes
	 * below.
	 */
	private String codigoECommerce;

	@BDTransient
	private List<HistoricoBloqueioCliente> historicosBloqueio;

	@Deprecated
	private Integer leadTimeCompra;

	private Integer cicloCompras;

	private Integer prazoEntrega;

	/**
	 * Branch, user and timestamp fields for creation and last change. Nothing in this class sets
	 * them automatically; callers must assign them.
	 */
	private Long idFilialCadastro;
	private Long idUsuarioInclusao;
	private LocalDateTime dataHoraInclusao;
	private Long idUsuarioAlteracao;
	private LocalDateTime dataHoraAlteracao;
	private Long codigoCaptacao;

	private String informacaoPdv;
	private boolean trote;
	private String troteObs;

	/**
	 * Uses EnumSimNao rather than a boolean, so null stays possible alongside the enum's own
	 * constants.
	 */
	private EnumSimNao registradoSpc;

	/**
	 * Primitive int, so it defaults to 0. No constants for its values are declared in this class.
	 */
	private int tipoTelefone;

	/**
	 * Date of last purchase, null until set. No code here updates it.
	 */
	private LocalDate dataUltCompra;

	private boolean integracaoAccera;

	private boolean substitutoTributarioISS;

	private TipoEntidadeRevenda tipoRevenda;

	private Long idClassificacaoCliente;

	private int diaFaturamentoContrato;

	private boolean bloqueiaEncerraContrato;

	private boolean permitirAtivarLicenca;

	/**
	 * Credit value as BigDecimal, null until set, with no zero default.
	 */
	private BigDecimal valorCreditoTelnerio;

	private boolean permitirComprarPortal;

	private boolean utilizaAws;

	private boolean permitirDegustacao;

	private boolean utilizaNovoLicenciamento;

	private boolean permitirAlterarSistemaContrato;

	private boolean exibirNovidades;

	/**
	 * iFood id and phone are strings, while the order count is a Long, null until set.
	 */
	private String idIfood;

	private String phoneIfood;

	private Long numeroPedidosIfood;

	private String idAnotaAI;

	@BDTransient
	private List<EntidadePautaPreco> pautasPreco;

	@BDTransient
	private PojoDetailList<EntidadeCondicaoPagamento> condicoes;

	@BDTransient
	private boolean naoValidarQuantidadeRegistros;

	@BDTransient
	private List<EntidadeSPCHistorico> listEntidadeSPCHistorico;

	@BDTransient
	private ConfiguracoesAdicionaisEntidade configuracoesAdicionaisEntidade;

	@BDTransient
	private boolean bloquearCredito;

	@BDTransient
	private boolean selecionado;

	@BDTransient
	private Long idContaContabilIntegracao;

	@BDTransient
	private boolean cadastroCliente;

	/**
	 * External marketplace and shop identifiers. The password and key strings are stored exactly
	 * as set.
	 */
	private Long idMercadoLivre;

	private boolean uniplusShop;

	private String senhaUniplusShop;

	private String chaveUniplusShop;

	private Long idFilialShop;

	private String nomePersonalizadoShop;

	private BigDecimal percentualDescontoBoleto;

	private Long idCategoriaCliente;

	private Long idMercos;
	
	/**
	 * Both strings are stored and returned without any transformation in this class.
	 */
	private String senhaDES;

	private String senha3DES;
	
	private boolean receberNotificacoes;

	@LimparAoDuplicar
	private String codigoVendedorMercos;

	@LimparAoDuplicar
	private Integer enviarMercos;

	@BDTransient
	private List<EntidadeBiometria> biometrias;

	@LimparAoDuplicar
	private Long codigoWooCommerce;

	@LimparAoDuplicar
	private Long codigoNuvemShop;

	private Long idGrupoFornecedor;

	private StatusTokenizacaoCpfEntidade statusTokenizacaoCpf;

	private String idLoteTokenizacaoCpf;
	
	@BDTransient
	private String tokenCpf;

	/**
	 * Scanntech
	 */
	@BDTransient
	private String grupoClienteScanntech;

	@BDTransient
	private List<EntidadeAnexo> anexos;

	@BDTransient
	private String descricaoPauta;

	/**
	 * Returns the stored id, which may be null before it is assigned.
	 */
	@Override
	public Long getId() {
		return this.id;
	}

	@Override
	public void setId(Long valorId) {
		this.id = valorId;
	}

	/**
	 * Returns codigo unchanged. toString uses it as the first part of its text.
	 */
	@Override
	public String getCodigo() {
		return this.codigo;
	}

	public void setCodigo(String valorCodigo) {
		this.codigo = valorCodigo;
	}

	public Integer getCliente() {
		return cliente;
	}

	public void setCliente(Integer valor) {
		this.cliente = valor;
	}

	public Integer getFornecedor() {
		return fornecedor;
	}

	public void setFornecedor(Integer valor) {
		this.fornecedor = valor;
	}

	public Integer getTransportadora() {
		return transportadora;
	}

	public void setTransportadora(Integer valor) {
		this.transportadora = valor;
	}

	public Integer getRepresentante() {
		return representante;
	}

	public void setRepresentante(Integer valor) {
		this.representante = valor;
	}

	public Integer getTecnico() {
		return tecnico;
	}

	public void setTecnico(Integer valor) {
		this.tecnico = valor;
	}

	public Integer getMotorista() {
		return motorista;
	}

	public void setMotorista(Integer valor) {
		this.motorista = valor;
	}

	public Integer getPortador() {
		return portador;
	}

	public void setPortador(Integer valor) {
		this.portador = valor;
	}

	public Long getIdRepresentante() {
		return idRepresentante;
	}

	public void setIdRepresentante(Long valor) {
		this.idRepresentante = valor;
	}

	public Long getIdRepresentante2() {
		return idRepresentante2;
	}

	public void setIdRepresentante2(Long valor) {
		this.idRepresentante2 = valor;
	}

	public Long getIdRepresentante3() {
		return idRepresentante3;
	}

	public void setIdRepresentante3(Long valor) {
		this.idRepresentante3 = valor;
	}

	public Long getIdTabelaPreco() {
		return idTabelaPreco;
	}

	public void setIdTabelaPreco(Long valor) {
		this.idTabelaPreco = valor;
	}

	public Long getIdCondicaoPagamento() {
		return idCondicaoPagamento;
	}

	public void setIdCondicaoPagamento(Long valor) {
		this.idCondicaoPagamento = valor;
	}

	public String getNome() {
		return this.nome;
	}

	public void setNome(String valorNome) {
		this.nome = valorNome;
	}

	public String getRazaoSocial() {
		return this.razaoSocial;
	}

	public void setRazaoSocial(String valorRazaoSocial) {
		this.razaoSocial = valorRazaoSocial;
	}

	public String getCnpjCpf() {
		return this.cnpjCpf;
	}

	public void setCnpjCpf(String valorCnpjCpf) {
		this.cnpjCpf = valorCnpjCpf;
	}

	public String getInscricaoEstadual() {
		return this.inscricaoEstadual;
	}

	public void setInscricaoEstadual(String valorInscricaoEstadual) {
		this.inscricaoEstadual = valorInscricaoEstadual;
	}

	public String getInscricaoSuframa() {
		return this.inscricaoSuframa;
	}

	public void setInscricaoSuframa(String valorInscricaoSuframa) {
		this.inscricaoSuframa = valorInscricaoSuframa;
	}

	public String getInscricaoMunicipal() {
		return this.inscricaoMunicipal;
	}

	public void setInscricaoMunicipal(String valorInscricaoMunicipal) {
		this.inscricaoMunicipal = valorInscricaoMunicipal;
	}

	public String getRg() {
		return this.rg;
	}

	public void setRg(String valorRg) {
		this.rg = valorRg;
	}

	public Endereco getEndereco() {
		return this.endereco;
	}

	public void setEndereco(Endereco valorEndereco) {
		this.endereco = valorEndereco;
	}

	public String getTelefone() {
		return this.telefone;
	}

	public void setTelefone(String valorTelefone) {
		this.telefone = valorTelefone;
	}

	public String getCelular() {
		return this.celular;
	}

	public void setCelular(String valorCelular) {
		this.celular = valorCelular;
	}

	public String getFax() {
		return this.fax;
	}

	public void setFax(String valorFax) {
		this.fax = valorFax;
	}

	public String getEmail() {
		return this.email;
	}

	public String getPrimeiroEmail() {
		if ((this.email == null) || (!this.email.contains(";"))) {
			return email;
		} else {
			return this.email.substring(0, this.email.indexOf(";"));
		}
	}

	public void setEmail(String valorEmail) {
		this.email = valorEmail;
	}

	public String getSite() {
		return this.site;
	}

	public void setSite(String valorSite) {
		this.site = valorSite;
	}

	public String getEmailFaturamento() {
		return this.emailFaturamento;
	}

	public void setEmailFaturamento(String valorEmailFaturamento) {
		this.emailFaturamento = valorEmailFaturamento;
	}

	public String getEmailFaturamentoCopia() {
		return this.emailFaturamentoCopia;
	}

	public void setEmailFaturamentoCopia(String valorEmailFaturamentoCopia) {
		this.emailFaturamentoCopia = valorEmailFaturamentoCopia;
	}

	public String getEmailFinanceiro() {
		return this.emailFinanceiro;
	}

	public void setEmailFinanceiro(String valorEmailFinanceiro) {
		this.emailFinanceiro = valorEmailFinanceiro;
	}

	public String getEmailTecnico() {
		return this.emailTecnico;
	}

	public void setEmailTecnico(String valorEmailTecnico) {
		this.emailTecnico = valorEmailTecnico;
	}

	/**
	 * Writes BigDecimal.ZERO into the field on the first read of a null value, so the getter
	 * changes state. After it runs, direct field reads such as those in equalsLimiteCredito see
	 * zero instead of null.
	 */
	public BigDecimal getLimiteCredito() {
		if (this.limiteCredito == null) {
			this.limiteCredito = BigDecimal.ZERO;
		}
		return this.limiteCredito;
	}

	public void setLimiteCredito(BigDecimal valor) {
		this.limiteCredito = valor;
	}

	public BigDecimal getRenda() {
		return this.renda;
	}

	public void setRenda(BigDecimal valorRenda) {
		this.renda = valorRenda;
	}

	public Integer getCreditoRestrito() {
		return this.creditoRestrito;
	}

	public void setCreditoRestrito(Integer valor) {
		this.creditoRestrito = valor;
	}

	public Contato getContato() {
		return this.contato;
	}

	public void setContato(Contato valor) {
		this.contato = valor;
	}

	public Endereco getEnderecoEntrega() {
		return this.enderecoEntrega;
	}

	public void setEnderecoEntrega(Endereco valor) {
		this.enderecoEntrega = valor;
	}

	public Contato getContatoEntrega() {
		return this.contatoEntrega;
	}

	public void setContatoEntrega(Contato valor) {
		this.contatoEntrega = valor;
	}

	public Endereco getEnderecoCobranca() {
		return this.enderecoCobranca;
	}

	public void setEnderecoCobranca(Endereco valor) {
		this.enderecoCobranca = valor;
	}

	public Contato getContatoCobranca() {
		return this.contatoCobranca;
	}

	public void setContatoCobranca(Contato valor) {
		this.contatoCobranca = valor;
	}

	public Long getIdPlanoContas() {
		return this.idPlanoContas;
	}

	public void setIdPlanoContas(Long valor) {
		this.idPlanoContas = valor;
	}

	public BigDecimal getComissao() {
		return this.comissao;
	}

	public void setComissao(BigDecimal valor) {
		this.comissao = valor;
	}

	public BigDecimal getComissaoAVista() {
		return this.comissaoAVista;
	}

	public void setComissaoAVista(BigDecimal valor) {
		this.comissaoAVista = valor;
	}

	public BigDecimal getComissaoAPrazo() {
		return this.comissaoAPrazo;
	}

	public void setComissaoAPrazo(BigDecimal valor) {
		this.comissaoAPrazo = valor;
	}

	public BigDecimal getComissaoQuitacao() {
		return this.comissaoQuitacao;
	}

	public void setComissaoQuitacao(BigDecimal valor) {
		this.comissaoQuitacao = valor;
	}

	public BigDecimal getValorLimiteDesconto() {
		return this.valorLimiteDesconto;
	}

	public void setValorLimiteDesconto(BigDecimal valor) {
		this.valorLimiteDesconto = valor;
	}

	/**
	 * Returns the Boolean wrapper, which may be null. Callers that unbox it need a null check
	 * first.
	 */
	public Boolean isTransmiteLimiteDescontoNeg() {
		return this.transmiteLimiteDescontoNeg;
	}

	public void setTransmiteLimiteDescontoNeg(Boolean valor) {
		this.transmiteLimiteDescontoNeg = valor;
	}

	public String getExtra1() {
		return this.extra1;
	}

	public void setExtra1(String valor) {
		this.extra1 = valor;
	}

	public String getExtra2() {
		return this.extra2;
	}

	public void setExtra2(String valor) {
		this.extra2 = valor;
	}

	public String getExtra3() {
		return this.extra3;
	}

	public void setExtra3(String valor) {
		this.extra3 = valor;
	}

	public String getExtra4() {
		return this.extra4;
	}

	public void setExtra4(String valor) {
		this.extra4 = valor;
	}

	public String getExtra5() {
		return this.extra5;
	}

	public void setExtra5(String valor) {
		this.extra5 = valor;
	}

	public String getExtra6() {
		return this.extra6;
	}

	public void setExtra6(String valor) {
		this.extra6 = valor;
	}

	public String getExtra7() {
		return this.extra7;
	}

	public void setExtra7(String valor) {
		this.extra7 = valor;
	}

	public String getExtra8() {
		return this.extra8;
	}

	public void setExtra8(String valor) {
		this.extra8 = valor;
	}

	public String getExtra9() {
		return this.extra9;
	}

	public void setExtra9(String valor) {
		this.extra9 = valor;
	}

	public String getExtra10() {
		return this.extra10;
	}

	public void setExtra10(String valor) {
		this.extra10 = valor;
	}

	/**
	 * The extra11 getter and setter are far apart. setExtra11 is declared after getExtra16.
	 */
	public String getExtra11() {
		return this.extra11;
	}

	public String getExtra12() {
		return this.extra12;
	}

	public void setExtra12(String valor) {
		this.extra12 = valor;
	}

	public String getExtra13() {
		return this.extra13;
	}

	public void setExtra13(String valor) {
		this.extra13 = valor;
	}

	public String getExtra16() {
		return this.extra16;
	}

	public void setExtra11(String valor) {
		this.extra11 = valor;
	}

	public String getExtra14() {
		return this.extra14;
	}

	public void setExtra14(String valor) {
		this.extra14 = valor;
	}

	public String getExtra15() {
		return this.extra15;
	}

	public void setExtra15(String valor) {
		this.extra15 = valor;
	}

	public void setExtra16(String valor) {
		this.extra16 = valor;
	}

	public String getObservacao() {
		return this.observacao;
	}

	public void setObservacao(String valor) {
		this.observacao = valor;
	}

	public String getObservacaoNotaFiscal() {
		return observacaoNotaFiscal;
	}

	public void setObservacaoNotaFiscal(String valor) {
		this.observacaoNotaFiscal = valor;
	}

	public Long getIdCidadeNatural() {
		return this.idCidadeNatural;
	}

	public void setIdCidadeNatural(Long valor) {
		this.idCidadeNatural = valor;
	}

	public Long getIdEstadoNatural() {
		return this.idEstadoNatural;
	}

	public void setIdEstadoNatural(Long valor) {
		this.idEstadoNatural = valor;
	}

	public String getConjuge() {
		return this.conjuge;
	}

	public void setConjuge(String conjuge) {
		this.conjuge = conjuge;
	}

	public Endereco getEnderecoTrabalho() {
		return enderecoTrabalho;
	}

	public void setEnderecoTrabalho(Endereco enderecoTrabalho) {
		this.enderecoTrabalho = enderecoTrabalho;
	}

	/**
	 * @return the enderecosAdicionais
	 */
	public List<EntidadeEnderecoAdicional> getEnderecosAdicionais() {
		return enderecosAdicionais;
	}

	/**
	 * @param enderecosAdicionais
	 *            the enderecosAdicionais to set
	 */
	public void setEnderecosAdicionais(List<EntidadeEnderecoAdicional> enderecosAdicionais) {
		this.enderecosAdicionais = enderecosAdicionais;
	}

	public EstadoCivil getEstadoCivil() {
		return this.estadoCivil;
	}

	public void setEstadoCivil(EstadoCivil estadoCivil) {
		this.estadoCivil = estadoCivil;
	}

	public Sexo getSexo() {
		return this.sexo;
	}

	public void setSexo(Sexo sexo) {
		this.sexo = sexo;
	}

	public String getTelefoneTrabalho() {
		return telefoneTrabalho;
	}

	public void setTelefoneTrabalho(String telefoneTrabalho) {
		this.telefoneTrabalho = telefoneTrabalho;
	}

	public String getLocalTrabalho() {
		return localTrabalho;
	}

	public void setLocalTrabalho(String localTrabalho) {
		this.localTrabalho = localTrabalho;
	}

	public String getMae() {
		return mae;
	}

	public void setMae(String mae) {
		this.mae = mae;
	}

	public String getPai() {
		return pai;
	}

	public void setPai(String pai) {
		this.pai = pai;
	}

	public String getProfissao() {
		return profissao;
	}

	public void setProfissao(String profissao) {
		this.profissao = profissao;
	}

	public TipoPessoa getTipoPessoa() {
		return tipoPessoa;
	}

	public void setTipoPessoa(TipoPessoa tipoPessoa) {
		this.tipoPessoa = tipoPessoa;
	}

	public TipoContribuinte getTipoContribuinte() {
		return tipoContribuinte;
	}

	public void setTipoContribuinte(TipoContribuinte tipoContribuinte) {
		this.tipoContribuinte = tipoContribuinte;
	}

	public LocalDate getNascimento() {
		return this.nascimento;
	}

	public void setNascimento(LocalDate valor) {
		this.nascimento = valor;
	}

	public LocalDate getDataCadastro() {
		return dataCadastro;
	}

	public void setDataCadastro(LocalDate dataCadastro) {
		this.dataCadastro = dataCadastro;
	}

	public Integer getRegistroImportado() {
		return registroImportado;
	}

	public void setRegistroImportado(Integer registroImportado) {
		this.registroImportado = registroImportado;
	}

	/**
	 * Jackson's ignore marker is on this boolean overload, setting it apart from the Integer
	 * setter of the same name. true stores 1 and false stores 0.
	 */
	@JsonIgnore
	public void setRegistroImportado(boolean valor) {
		if (valor) {
			this.registroImportado = 1;
		} else {
			this.registroImportado = 0;
		}
	}

	/**
	 * Unboxes the stored Integer and compares it with 1. Only 1 gives true, so 0 and any other
	 * number, such as 2, give false.
	 */
	public boolean isRegistroImportado() {
		if (getRegistroImportado() == 1) {
			return true;
		} else {
			return false;
		}
	}

	public String getPlacaVeiculo() {
		return placaVeiculo;
	}

	public void setPlacaVeiculo(String placaVeiculo) {
		this.placaVeiculo = placaVeiculo;
	}

	public Long getIdEstadoVeiculo() {
		return idEstadoVeiculo;
	}

	public void setIdEstadoVeiculo(Long idEstadoVeiculo) {
		this.idEstadoVeiculo = idEstadoVeiculo;
	}

	/**
	 * Returns a fresh copy on every call, so changing the returned array never touches the stored
	 * bytes. A null field returns null.
	 */
	public byte[] getImagem() {
		if (imagem == null) {
			return null;
		}
		return imagem.clone();
	}

	/**
	 * Stores a copy, so the caller can keep changing its own array without affecting this
	 * instance. Passing null clears the image.
	 */
	public void setImagem(byte[] imagem) {
		this.imagem = (imagem == null) ? null : imagem.clone();
	}

	public Integer getDestacarIcmsSt() {
		return destacarIcmsSt;
	}

	public void setDestacarIcmsSt(Integer destacarIcmsSt) {
		this.destacarIcmsSt = destacarIcmsSt;
	}

	/**
	 * Maps true to 1 and false to 0. getDestacarIcmsSt returns that Integer, not a boolean.
	 */
	public void setDestacarIcmsSt(boolean destacarIcmsSt) {
		this.destacarIcmsSt = destacarIcmsSt ? 1 : 0;
	}

	public Long getIdUltimoTipoDocFinanceiro() {
		return idUltimoTipoDocFinanceiro;
	}

	public void setIdUltimoTipoDocFinanceiro(Long idUltimoTipoDocFinanceiro) {
		this.idUltimoTipoDocFinanceiro = idUltimoTipoDocFinanceiro;
	}

	public Long getPautaPreco() {
		return pautaPreco;
	}

	public void setPautaPreco(Long valor) {
		this.pautaPreco = valor;
	}

	public PojoDetailList<EntidadeDependente> getDependentes() {
		return dependentes;
	}

	public void setDependentes(PojoDetailList<EntidadeDependente> valorDependentes) {
		this.dependentes = valorDependentes;
	}

	/**
	 * Goes through getDependentes, which has no lazy creation, so setDependentes must have
	 * supplied a list before this is called.
	 */
	public void addDependente(EntidadeDependente dep) {
		getDependentes().add(dep);
	}

	public PojoDetailList<ContatoEntidade> getContatoEntidades() {
		return contatoEntidades;
	}

	public void setContatoEntidades(PojoDetailList<ContatoEntidade> valorContatoEntidades) {
		this.contatoEntidades = valorContatoEntidades;
	}

	public TipoEnquadramentoEntidade getTipoEnquadramento() {
		return tipoEnquadramento;
	}

	public void setTipoEnquadramento(TipoEnquadramentoEntidade valor) {
		tipoEnquadramento = valor;
	}

	/**
	 * Joins the code, then a separator returned by XorStringDecoderB.decryptWithFixedKey, then the
	 * name. StringBuilder.append writes the text "null" for a null code or name, so the result is
	 * never null.
	 */
	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		str.append(getCodigo());
		str.append(XorStringDecoderB.decryptWithFixedKey(""));
		str.append(getNome());
		return str.toString();
	}

	/**
	 * @return the comprador
	 */
	public Integer getComprador() {
		return comprador;
	}

	public Integer getFabricante() {
		return fabricante;
	}

	public void setFabricante(Integer fabricante) {
		this.fabricante = fabricante;
	}

	/**
	 * @param comprador
	 *            the comprador to set
	 */
	public void setComprador(Integer comprador) {
		this.comprador = comprador;
	}

	public boolean isInativo() {
		return inativo;
	}

	public void setInativo(boolean inativo) {
		this.inativo = inativo;
	}

	public Long getIdRegiao() {
		return idRegiao;
	}

	public void setIdRegiao(Long idRegiao) {
		this.idRegiao = idRegiao;
	}

	/**
	 * @return the adiantamentos
	 */
	public List<Adiantamento> getAdiantamentos() {
		return adiantamentos;
	}

	/**
	 * @param adiantamentos
	 *            the adiantamentos to set
	 */
	public void setAdiantamentos(List<Adiantamento> adiantamentos) {
		this.adiantamentos = adiantamentos;
	}

	/**
	 * @return the finalizadores
	 */
	public List<EntidadeFinalizador> getFinalizadores() {
		// Creates and stores an empty ArrayList when the field is null. Repeated calls then return
		// that same list, and adding to it changes this instance.
		if (this.finalizadores == null) {
			this.finalizadores = new ArrayList<EntidadeFinalizador>();
		}
		return finalizadores;
	}

	/**
	 * @param finalizadores
	 *            the finalizadores to set
	 */
	public void setFinalizadores(List<EntidadeFinalizador> finalizadores) {
		this.finalizadores = finalizadores;
	}

	public List<LimiteCreditoHistorico> getHistoricoLimiteCredito() {
		return historicoLimiteCredito;
	}

	public void setHistoricoLimiteCredito(List<LimiteCreditoHistorico> historicoLimiteCredito) {
		this.historicoLimiteCredito = historicoLimiteCredito;
	}

	public List<MetaVenda> getMetasVenda() {
		return metasVenda;
	}

	public void setMetasVenda(List<MetaVenda> metasVenda) {
		this.metasVenda = metasVenda;
	}

	public List<EntidadeContato> getContatos() {
		// Lazily creates and keeps an empty list, so callers can add contacts without calling
		// setContatos first.
		if (this.contatos == null) {
			this.contatos = new ArrayList<EntidadeContato>();
		}
		return this.contatos;
	}

	public void setContatos(List<EntidadeContato> contatos) {
		this.contatos = contatos;
	}

	/**
	 * Unlike getContatos, it does no lazy creation and returns null until set.
	 */
	public List<EntidadeContatoCotacaoGrupo> getContatosCotacaoGrupo() {
		return contatosCotacaoGrupo;
	}

	public void setContatosCotacaoGrupo(List<EntidadeContatoCotacaoGrupo> contatosCotacaoGrupo) {
		this.contatosCotacaoGrupo = contatosCotacaoGrupo;
	}

	/**
	 * Like getLimiteCredito, it writes ZERO back into a null field, so the special limit never
	 * reads as null through this getter.
	 */
	public BigDecimal getLimiteCreditoEspecial() {
		if (this.limiteCreditoEspecial == null) {
			this.limiteCreditoEspecial = BigDecimal.ZERO;
		}
		return this.limiteCreditoEspecial;
	}

	public void setLimiteCreditoEspecial(BigDecimal limiteCreditoEspecial) {
		this.limiteCreditoEspecial = limiteCreditoEspecial;
	}

	public LocalDate getValidadeInicialCreditoEspecial() {
		return this.validadeInicialCreditoEspecial;
	}

	public void setValidadeInicialCreditoEspecial(LocalDate validadeInicialCreditoEspecial) {
		this.validadeInicialCreditoEspecial = validadeInicialCreditoEspecial;
	}

	public LocalDate getValidadeFinalCreditoEspecial() {
		return this.validadeFinalCreditoEspecial;
	}

	public void setValidadeFinalCreditoEspecial(LocalDate validadeFinalCreditoEspecial) {
		this.validadeFinalCreditoEspecial = validadeFinalCreditoEspecial;
	}

	public boolean isLiberarClienteComAtraso() {
		return liberarClienteComAtraso;
	}

	public void setLiberarClienteComAtraso(boolean liberarClienteComAtraso) {
		this.liberarClienteComAtraso = liberarClienteComAtraso;
	}

	public int getDiaVencimento() {
		return diaVencimento;
	}

	public void setDiaVencimento(int diaVencimento) {
		this.diaVencimento = diaVencimento;
	}

	public int getDiaLimite() {
		return diaLimite;
	}

	public void setDiaLimite(int diaLimite) {
		this.diaLimite = diaLimite;
	}

	public boolean isVeiculoProprio() {
		return veiculoProprio;
	}

	public void setVeiculoProprio(boolean veiculoProprio) {
		this.veiculoProprio = veiculoProprio;
	}

	public String getNumeroCnh() {
		return numeroCnh;
	}

	public void setNumeroCnh(String numeroCnh) {
		this.numeroCnh = numeroCnh;
	}

	public String getCategoriaCnh() {
		return categoriaCnh;
	}

	public void setCategoriaCnh(String categoriaCnh) {
		this.categoriaCnh = categoriaCnh;
	}

	public LocalDate getDataEmissaoCnh() {
		return dataEmissaoCnh;
	}

	public void setDataEmissaoCnh(LocalDate dataEmissaoCnh) {
		this.dataEmissaoCnh = dataEmissaoCnh;
	}

	public LocalDate getDataValidadeCnh() {
		return dataValidadeCnh;
	}

	public void setDataValidadeCnh(LocalDate dataValidadeCnh) {
		this.dataValidadeCnh = dataValidadeCnh;
	}

	public String getCodigoApogeus() {
		return codigoApogeus;
	}

	public void setCodigoApogeus(String codigoApogeus) {
		this.codigoApogeus = codigoApogeus;
	}

	public List<EntidadeTipoUnidadeMedida> getUnidades() {
		// Lazily creates and stores an empty list, so the result is never null unless it is
		// replaced through setUnidades.
		if (this.unidades == null) {
			this.unidades = new ArrayList<EntidadeTipoUnidadeMedida>();
		}
		return this.unidades;
	}

	public void setUnidades(List<EntidadeTipoUnidadeMedida> unidades) {
		this.unidades = unidades;
	}

	public String getRntrcTransportador() {
		return rntrcTransportador;
	}

	public void setRntrcTransportador(String rntrcTransportador) {
		this.rntrcTransportador = rntrcTransportador;
	}

	public Long getIdUsuarioVendedor() {
		return idUsuarioVendedor;
	}

	public void setIdUsuarioVendedor(Long idUsuarioVendedor) {
		this.idUsuarioVendedor = idUsuarioVendedor;
	}

	public Long getIdIncentivofiscal() {
		return idIncentivofiscal;
	}

	public void setIdIncentivofiscal(Long idIncentivofiscal) {
		this.idIncentivofiscal = idIncentivofiscal;
	}

	public boolean isCartaoFidelidade() {
		return cartaoFidelidade;
	}

	public void setCartaoFidelidade(boolean cartaoFidelidade) {
		this.cartaoFidelidade = cartaoFidelidade;
	}

	/**
	 * Returns the list reference as stored, null until set. No copy is made.
	 */
	public List<CartaoCliente> getCartaoCliente() {
		return cartaoCliente;
	}

	public void setCartaoCliente(List<CartaoCliente> cartaoCliente) {
		this.cartaoCliente = cartaoCliente;
	}

	public String getSenhaCartaoFidelidade() {
		return senhaCartaoFidelidade;
	}

	public void setSenhaCartaoFidelidade(String senhaCartaoFidelidade) {
		this.senhaCartaoFidelidade = senhaCartaoFidelidade;
	}

	public BigDecimal getComissaoPauta1() {
		return comissaoPauta1;
	}

	public void setComissaoPauta1(BigDecimal comissaoPauta1) {
		this.comissaoPauta1 = comissaoPauta1;
	}

	public BigDecimal getComissaoPauta2() {
		return comissaoPauta2;
	}

	public void setComissaoPauta2(BigDecimal comissaoPauta2) {
		this.comissaoPauta2 = comissaoPauta2;
	}

	public BigDecimal getComissaoPauta3() {
		return comissaoPauta3;
	}

	public void setComissaoPauta3(BigDecimal comissaoPauta3) {
		this.comissaoPauta3 = comissaoPauta3;
	}

	public BigDecimal getComissaoPauta4() {
		return comissaoPauta4;
	}

	public void setComissaoPauta4(BigDecimal comissaoPauta4) {
		this.comissaoPauta4 = comissaoPauta4;
	}

	public BigDecimal getComissaoAVistaPauta1() {
		return comissaoAVistaPauta1;
	}

	public void setComissaoAVistaPauta1(BigDecimal comissaoAVistaPauta1) {
		this.comissaoAVistaPauta1 = comissaoAVistaPauta1;
	}

	public BigDecimal getComissaoAVistaPauta2() {
		return comissaoAVistaPauta2;
	}

	public void setComissaoAVistaPauta2(BigDecimal comissaoAVistaPauta2) {
		this.comissaoAVistaPauta2 = comissaoAVistaPauta2;
	}

	public BigDecimal getComissaoAVistaPauta3() {
		return comissaoAVistaPauta3;
	}

	public void setComissaoAVistaPauta3(BigDecimal comissaoAVistaPauta3) {
		this.comissaoAVistaPauta3 = comissaoAVistaPauta3;
	}

	public BigDecimal getComissaoAVistaPauta4() {
		return comissaoAVistaPauta4;
	}

	public void setComissaoAVistaPauta4(BigDecimal comissaoAVistaPauta4) {
		this.comissaoAVistaPauta4 = comissaoAVistaPauta4;
	}

	public BigDecimal getComissaoAPrazoPauta1() {
		return comissaoAPrazoPauta1;
	}

	public void setComissaoAPrazoPauta1(BigDecimal comissaoAPrazoPauta1) {
		this.comissaoAPrazoPauta1 = comissaoAPrazoPauta1;
	}

	public BigDecimal getComissaoAPrazoPauta2() {
		return comissaoAPrazoPauta2;
	}

	public void setComissaoAPrazoPauta2(BigDecimal comissaoAPrazoPauta2) {
		this.comissaoAPrazoPauta2 = comissaoAPrazoPauta2;
	}

	public BigDecimal getComissaoAPrazoPauta3() {
		return comissaoAPrazoPauta3;
	}

	public void setComissaoAPrazoPauta3(BigDecimal comissaoAPrazoPauta3) {
		this.comissaoAPrazoPauta3 = comissaoAPrazoPauta3;
	}

	public BigDecimal getComissaoAPrazoPauta4() {
		return comissaoAPrazoPauta4;
	}

	public void setComissaoAPrazoPauta4(BigDecimal comissaoAPrazoPauta4) {
		this.comissaoAPrazoPauta4 = comissaoAPrazoPauta4;
	}

	public BigDecimal getComissaoQuitacaoPauta1() {
		return comissaoQuitacaoPauta1;
	}

	public void setComissaoQuitacaoPauta1(BigDecimal comissaoQuitacaoPauta1) {
		this.comissaoQuitacaoPauta1 = comissaoQuitacaoPauta1;
	}

	public BigDecimal getComissaoQuitacaoPauta2() {
		return comissaoQuitacaoPauta2;
	}

	public void setComissaoQuitacaoPauta2(BigDecimal comissaoQuitacaoPauta2) {
		this.comissaoQuitacaoPauta2 = comissaoQuitacaoPauta2;
	}

	public BigDecimal getComissaoQuitacaoPauta3() {
		return comissaoQuitacaoPauta3;
	}

	public void setComissaoQuitacaoPauta3(BigDecimal comissaoQuitacaoPauta3) {
		this.comissaoQuitacaoPauta3 = comissaoQuitacaoPauta3;
	}

	public BigDecimal getComissaoQuitacaoPauta4() {
		return comissaoQuitacaoPauta4;
	}

	public void setComissaoQuitacaoPauta4(BigDecimal comissaoQuitacaoPauta4) {
		this.comissaoQuitacaoPauta4 = comissaoQuitacaoPauta4;
	}

	public Long getIdTipoComissao() {
		return idTipoComissao;
	}

	public void setIdTipoComissao(Long idTipoComissao) {
		this.idTipoComissao = idTipoComissao;
	}

	public Long getIdOperacaoFiscal() {
		return idOperacaoFiscal;
	}

	public void setIdOperacaoFiscal(Long idOperacaoFiscal) {
		this.idOperacaoFiscal = idOperacaoFiscal;
	}

	public boolean isPertenceFilial() {
		return pertenceFilial;
	}

	public void setPertenceFilial(boolean pertenceFilial) {
		this.pertenceFilial = pertenceFilial;
	}

	public Long getIdTransportadora() {
		return idTransportadora;
	}

	public void setIdTransportadora(Long idTransportadora) {
		this.idTransportadora = idTransportadora;
	}

	public TipoFrete getTipoFrete() {
		return tipoFrete;
	}

	public void setTipoFrete(TipoFrete tipoFrete) {
		this.tipoFrete = tipoFrete;
	}

	public Long getIdTipoDocumentoFinanceiro() {
		return idTipoDocumentoFinanceiro;
	}

	public void setIdTipoDocumentoFinanceiro(Long idTipoDocumentoFinanceiro) {
		this.idTipoDocumentoFinanceiro = idTipoDocumentoFinanceiro;
	}

	public boolean isProdutorRural() {
		return produtorRural;
	}

	public void setProdutorRural(boolean produtorRural) {
		this.produtorRural = produtorRural;
	}

	public TipoTomadorServico getTipoTomadorServico() {
		return tipoTomadorServico;
	}

	public void setTipoTomadorServico(TipoTomadorServico tipoTomadorServico) {
		this.tipoTomadorServico = tipoTomadorServico;
	}

	public TipoAvisoFinalizacaoOS getTipoAvisoFinalizarOS() {
		return tipoAvisoFinalizarOS;
	}

	public void setTipoAvisoFinalizarOS(TipoAvisoFinalizacaoOS tipoAvisoFinalizarOS) {
		this.tipoAvisoFinalizarOS = tipoAvisoFinalizarOS;
	}

	public String getCodigoECommerce() {
		return codigoECommerce;
	}

	public void setCodigoECommerce(String codigoECommerce) {
		this.codigoECommerce = codigoECommerce;
	}

	/**
	 * @return the limiteCreditoPagmto
	 */
	public List<LimiteCreditoFormaPgmto> getLimiteCreditoPagmto() {
		return limiteCreditoPagmto;
	}

	/**
	 * @param limiteCreditoPagmto
	 *            the limiteCreditoPagmto to set
	 */
	public void setLimiteCreditoPagmto(List<LimiteCreditoFormaPgmto> limiteCreditoPagmto) {
		this.limiteCreditoPagmto = limiteCreditoPagmto;
	}

	public List<HistoricoBloqueioCliente> getHistoricosBloqueio() {
		return historicosBloqueio;
	}

	public void setHistoricosBloqueio(List<HistoricoBloqueioCliente> historicosBloqueio) {
		this.historicosBloqueio = historicosBloqueio;
	}

	/**
	 * Returns the transient value, which starts at 0. It is never derived from creditoRestrito
	 * here.
	 */
	public Integer getCreditoRestritoOriginal() {
		return creditoRestritoOriginal;
	}

	public void setCreditoRestritoOriginal(Integer creditoRestritoOriginal) {
		this.creditoRestritoOriginal = creditoRestritoOriginal;
	}

	/**
	 * Deprecated accessor that reads the field directly, with no conversion to cicloCompras or
	 * prazoEntrega.
	 */
	@Deprecated
	public Integer getLeadTimeCompra() {
		return leadTimeCompra;
	}

	@Deprecated
	public void setLeadTimeCompra(Integer leadTimeCompra) {
		this.leadTimeCompra = leadTimeCompra;
	}

	public Integer getCicloCompras() {
		return cicloCompras;
	}

	public void setCicloCompras(Integer cicloCompras) {
		this.cicloCompras = cicloCompras;
	}

	public Integer getPrazoEntrega() {
		return prazoEntrega;
	}

	public void setPrazoEntrega(Integer prazoEntrega) {
		this.prazoEntrega = prazoEntrega;
	}

	public String getEmailComprador() {
		return emailComprador;
	}

	public void setEmailComprador(String emailComprador) {
		this.emailComprador = emailComprador;
	}

	public Long getIdRota() {
		return idRota;
	}

	public void setIdRota(Long idRota) {
		this.idRota = idRota;
	}

	public Long getIdClassificacaoRota() {
		return idClassificacaoRota;
	}

	public void setIdClassificacaoRota(Long idClassificacaoRota) {
		this.idClassificacaoRota = idClassificacaoRota;
	}

	public String getEmailCotacao() {
		return emailCotacao;
	}

	public void setEmailCotacao(String emailCotacao) {
		this.emailCotacao = emailCotacao;
	}

	public BigDecimal getCreditoIcmsCotacao() {
		return creditoIcmsCotacao;
	}

	public void setCreditoIcmsCotacao(BigDecimal creditoIcmsCotacao) {
		this.creditoIcmsCotacao = creditoIcmsCotacao;
	}

	public BigDecimal getPedidoMinimo() {
		return pedidoMinimo;
	}

	public void setPedidoMinimo(BigDecimal pedidoMinimo) {
		this.pedidoMinimo = pedidoMinimo;
	}

	/**
	 * Returns the same Boolean as isTransmiteLimiteDescontoNeg, including null.
	 */
	public Boolean getTransmiteLimiteDescontoNeg() {
		return transmiteLimiteDescontoNeg;
	}

	public String getCaminhoImagem() {
		return caminhoImagem;
	}

	public void setCaminhoImagem(String caminhoImagem) {
		this.caminhoImagem = caminhoImagem;
	}

	/**
	 * Returns the live list, not a copy, unlike getImagem. Changes made through it affect this
	 * instance.
	 */
	public List<EntidadeImagem> getImagens() {
		return this.imagens;
	}

	public void setImagens(List<EntidadeImagem> imagens) {
		this.imagens = imagens;
	}

	public boolean isNaoValidarQuantidadeRegistros() {
		return naoValidarQuantidadeRegistros;
	}

	public void setNaoValidarQuantidadeRegistros(boolean naoValidarQuantidadeRegistros) {
		this.naoValidarQuantidadeRegistros = naoValidarQuantidadeRegistros;
	}

	/**
	 * Compares only the limit, the special limit and the two special-limit dates, after the
	 * inherited equals and a check that both classes are exactly the same. Every other field is
	 * ignored.
	 */
	public boolean equalsLimiteCredito(Entidade obj) {
		// The same reference counts as equal before the inherited equals is consulted.
		if (this == obj) return true;
		if (!super.equals(obj)) return false;
		// Uses getClass instead of instanceof, so a subclass instance never matches.
		if (getClass() != obj.getClass()) return false;
		// Reads fields directly, not through the zero-defaulting getters. If this limit is null
		// and the other is ZERO, the result is false.
		if (limiteCredito == null) {
			if (obj.limiteCredito != null) return false;
		} else if (limiteCredito.compareTo(obj.limiteCredito) != 0) return false;
		if (limiteCreditoEspecial == null) {
			if (obj.limiteCreditoEspecial != null) return false;
		} else if (limiteCreditoEspecial.compareTo(obj.limiteCreditoEspecial) != 0) return false;
		// The dates use LocalDate.equals. Both null counts as equal, and exactly one null counts
		// as different.
		if (validadeFinalCreditoEspecial == null) {
			if (obj.validadeFinalCreditoEspecial != null) return false;
		} else if (obj.validadeFinalCreditoEspecial == null || !validadeFinalCreditoEspecial.equals(obj.validadeFinalCreditoEspecial)) return false;
		if (validadeInicialCreditoEspecial == null) {
			if (obj.validadeInicialCreditoEspecial != null) return false;
		} else if (obj.validadeInicialCreditoEspecial == null || !validadeInicialCreditoEspecial.equals(obj.validadeInicialCreditoEspecial)) return false;
		return true;
	}

	public Integer getEntregador() {
		return entregador;
	}

	public void setEntregador(Integer entregador) {
		this.entregador = entregador;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public Long getIdFilialCadastro() {
		return idFilialCadastro;
	}

	public void setIdFilialCadastro(Long idFilialCadastro) {
		this.idFilialCadastro = idFilialCadastro;
	}

	public Long getIdUsuarioInclusao() {
		return idUsuarioInclusao;
	}

	public void setIdUsuarioInclusao(Long idUsuarioInclusao) {
		this.idUsuarioInclusao = idUsuarioInclusao;
	}

	public LocalDateTime getDataHoraInclusao() {
		return dataHoraInclusao;
	}

	public void setDataHoraInclusao(LocalDateTime dataHoraInclusao) {
		this.dataHoraInclusao = dataHoraInclusao;
	}

	public Long getIdUsuarioAlteracao() {
		return idUsuarioAlteracao;
	}

	public void setIdUsuarioAlteracao(Long idUsuarioAlteracao) {
		this.idUsuarioAlteracao = idUsuarioAlteracao;
	}

	public LocalDateTime getDataHoraAlteracao() {
		return dataHoraAlteracao;
	}

	public void setDataHoraAlteracao(LocalDateTime dataHoraAlteracao) {
		this.dataHoraAlteracao = dataHoraAlteracao;
	}

	public Long getCodigoCaptacao() {
		return codigoCaptacao;
	}

	public void setCodigoCaptacao(Long codigoCaptacao) {
		this.codigoCaptacao = codigoCaptacao;
	}

	public String getInformacaoPdv() {
		return informacaoPdv;
	}

	public void setInformacaoPdv(String informacaoPdv) {
		this.informacaoPdv = informacaoPdv;
	}

	public Long getIdTipoEntidadeOpFiscal() {
		return idTipoEntidadeOpFiscal;
	}

	public void setIdTipoEntidadeOpFiscal(Long idTipoEntidadeOpFiscal) {
		this.idTipoEntidadeOpFiscal = idTipoEntidadeOpFiscal;
	}

	public Long getIdOperadoraConciliacao() {
		return idOperadoraConciliacao;
	}

	public void setIdOperadoraConciliacao(Long idOperadoraConciliacao) {
		this.idOperadoraConciliacao = idOperadoraConciliacao;
	}

	public boolean isTrote() {
		return trote;
	}

	public void setTrote(boolean trote) {
		this.trote = trote;
	}

	public String getTroteObs() {
		return troteObs;
	}

	public void setTroteObs(String troteObs) {
		this.troteObs = troteObs;
	}

	public EnumSimNao getRegistradoSpc() {
		return registradoSpc;
	}

	public void setRegistradoSpc(EnumSimNao registradoSpc) {
		this.registradoSpc = registradoSpc;
	}

	/**
	 * Returns the SPC history list reference, null until set.
	 */
	public List<EntidadeSPCHistorico> getListEntidadeSPCHistorico() {
		return listEntidadeSPCHistorico;
	}

	public void setListEntidadeSPCHistorico(List<EntidadeSPCHistorico> listEntidadeSPCHistorico) {
		this.listEntidadeSPCHistorico = listEntidadeSPCHistorico;
	}

	public ConfiguracoesAdicionaisEntidade getConfiguracoesAdicionaisEntidade() {
		return configuracoesAdicionaisEntidade;
	}

	public void setConfiguracoesAdicionaisEntidade(ConfiguracoesAdicionaisEntidade configuracoesAdicionaisEntidade) {
		this.configuracoesAdicionaisEntidade = configuracoesAdicionaisEntidade;
	}

	public boolean isBloquearCredito() {
		return bloquearCredito;
	}

	public void setBloquearCredito(boolean bloquearCredito) {
		this.bloquearCredito = bloquearCredito;
	}

	public int getTipoTelefone() {
		return tipoTelefone;
	}

	public void setTipoTelefone(int tipoTelefone) {
		this.tipoTelefone = tipoTelefone;
	}

	public boolean isSelecionado() {
		return selecionado;
	}

	public void setSelecionado(boolean selecionado) {
		this.selecionado = selecionado;
	}

	public Long getIdContaContabilIntegracao() {
		return idContaContabilIntegracao;
	}

	public void setIdContaContabilIntegracao(Long idContaContabilIntegracao) {
		this.idContaContabilIntegracao = idContaContabilIntegracao;
	}

	public boolean isCadastroCliente() {
		return cadastroCliente;
	}

	public void setCadastroCliente(boolean cadastroCliente) {
		this.cadastroCliente = cadastroCliente;
	}

	public List<EntidadeCidadeAtendida> getCidadeAtendidas() {
		return cidadeAtendidas;
	}

	public void setCidadeAtendidas(List<EntidadeCidadeAtendida> cidadeAtendidas) {
		this.cidadeAtendidas = cidadeAtendidas;
	}

	public LocalDate getDataUltCompra() {
		return dataUltCompra;
	}

	public void setDataUltCompra(LocalDate dataUltCompra) {
		this.dataUltCompra = dataUltCompra;
	}

	public boolean isClienteAtacarejo() {
		return clienteAtacarejo;
	}

	public void setClienteAtacarejo(boolean clienteAtacarejo) {
		this.clienteAtacarejo = clienteAtacarejo;
	}

	public BigDecimal getPorcMaxGerarFlex() {
		return porcMaxGerarFlex;
	}

	public void setPorcMaxGerarFlex(BigDecimal porcMaxGerarFlex) {
		this.porcMaxGerarFlex = porcMaxGerarFlex;
	}

	public Integer getComissionado() {
		return comissionado;
	}

	public void setComissionado(Integer comissionado) {
		this.comissionado = comissionado;
	}

	public Integer getProspect() {
		return prospect;
	}

	public void setProspect(Integer prospect) {
		this.prospect = prospect;
	}

	public Integer getContador() {
		return contador;
	}

	public void setContador(Integer contador) {
		this.contador = contador;
	}

	public boolean isIntegracaoAccera() {
		return integracaoAccera;
	}

	public void setIntegracaoAccera(boolean integracaoAccera) {
		this.integracaoAccera = integracaoAccera;
	}

	public boolean isEnviamobile() {
		return enviamobile;
	}

	public void setEnviamobile(boolean enviamobile) {
		this.enviamobile = enviamobile;
	}

	public TipoEntidadeRevenda getTipoRevenda() {
		return tipoRevenda;
	}

	public void setTipoRevenda(TipoEntidadeRevenda tipoRevenda) {
		this.tipoRevenda = tipoRevenda;
	}

	public Long getIdClassificacaoCliente() {
		return idClassificacaoCliente;
	}

	public void setIdClassificacaoCliente(Long idClassificacaoCliente) {
		this.idClassificacaoCliente = idClassificacaoCliente;
	}

	public boolean isSubstitutoTributarioISS() {
		return substitutoTributarioISS;
	}

	public void setSubstitutoTributarioISS(boolean substitutoTributarioISS) {
		this.substitutoTributarioISS = substitutoTributarioISS;
	}

	public Long getIdLocalEstoque() {
		return idLocalEstoque;
	}

	public void setIdLocalEstoque(Long idLocalEstoque) {
		this.idLocalEstoque = idLocalEstoque;
	}

	public boolean isVenderMobilePauta0() {
		return venderMobilePauta0;
	}

	public void setVenderMobilePauta0(boolean venderMobilePauta0) {
		this.venderMobilePauta0 = venderMobilePauta0;
	}

	public boolean isVenderMobilePauta1() {
		return venderMobilePauta1;
	}

	public void setVenderMobilePauta1(boolean venderMobilePauta1) {
		this.venderMobilePauta1 = venderMobilePauta1;
	}

	public boolean isVenderMobilePauta2() {
		return venderMobilePauta2;
	}

	public void setVenderMobilePauta2(boolean venderMobilePauta2) {
		this.venderMobilePauta2 = venderMobilePauta2;
	}

	public boolean isVenderMobilePauta3() {
		return venderMobilePauta3;
	}

	public void setVenderMobilePauta3(boolean venderMobilePauta3) {
		this.venderMobilePauta3 = venderMobilePauta3;
	}

	public boolean isVenderMobilePauta4() {
		return venderMobilePauta4;
	}

	public void setVenderMobilePauta4(boolean venderMobilePauta4) {
		this.venderMobilePauta4 = venderMobilePauta4;
	}

	public PojoDetailList<EntidadeCondicaoPagamento> getCondicoes() {
		return condicoes;
	}

	public void setCondicoes(PojoDetailList<EntidadeCondicaoPagamento> condicoes) {
		this.condicoes = condicoes;
	}

	public String getIdIfood() {
		return idIfood;
	}

	public void setIdIfood(String idIfood) {
		this.idIfood = idIfood;
	}

	public String getPhoneIfood() {
		return phoneIfood;
	}

	public void setPhoneIfood(String phoneIfood) {
		this.phoneIfood = phoneIfood;
	}

	public Long getIdMercadoLivre() {
		return idMercadoLivre;
	}

	public void setIdMercadoLivre(Long idMercadoLivre) {
		this.idMercadoLivre = idMercadoLivre;
	}

	public boolean isUniplusShop() {
		return uniplusShop;
	}

	public void setUniplusShop(boolean uniplusShop) {
		this.uniplusShop = uniplusShop;
	}

	public String getSenhaUniplusShop() {
		return senhaUniplusShop;
	}

	public void setSenhaUniplusShop(String senhaUniplusShop) {
		this.senhaUniplusShop = senhaUniplusShop;
	}

	public String getChaveUniplusShop() {
		return chaveUniplusShop;
	}

	public void setChaveUniplusShop(String chaveUniplusShop) {
		this.chaveUniplusShop = chaveUniplusShop;
	}

	public Long getNumeroPedidosIfood() {
		return numeroPedidosIfood;
	}

	public void setNumeroPedidosIfood(Long numeroPedidosIfood) {
		this.numeroPedidosIfood = numeroPedidosIfood;
	}

	public Long getIdFilialShop() {
		return idFilialShop;
	}

	public void setIdFilialShop(Long idFilialShop) {
		this.idFilialShop = idFilialShop;
	}

	/**
	 * Returns the price-list details as stored, null until set, with no lazy creation.
	 */
	public List<EntidadePautaPreco> getPautasPreco() {
		return pautasPreco;
	}

	public void setPautasPreco(List<EntidadePautaPreco> pautasPreco) {
		this.pautasPreco = pautasPreco;
	}

	public String getNomePersonalizadoShop() {
		return nomePersonalizadoShop;
	}

	public void setNomePersonalizadoShop(String nomePersonalizadoShop) {
		this.nomePersonalizadoShop = nomePersonalizadoShop;
	}

	public BigDecimal getPercentualDescontoBoleto() {
		return percentualDescontoBoleto;
	}

	public void setPercentualDescontoBoleto(BigDecimal percentualDescontoBoleto) {
		this.percentualDescontoBoleto = percentualDescontoBoleto;
	}

	public String getCodigoEstado() {
		return codigoEstado;
	}

	public void setCodigoEstado(String codigoEstado) {
		this.codigoEstado = codigoEstado;
	}

	public String getWhatsapp() {
		return whatsapp;
	}

	public void setWhatsapp(String whatsapp) {
		this.whatsapp = whatsapp;
	}

	/**
	 * Retorna o telefone celular com apenas numeros com preferencia para o do
	 * WHATSAPP, caso esse nao esteja preenchido, sera retornado o telefone
	 * celular.
	 *
	 * @return telefone com apenas numeros
	 */
	public String getNumeroEnvioWhatsapp() {
		// Takes the WhatsApp number first, passed through Util.apenasNumeros. When
		// Util.stringNullOrEmpty reports that result as null or empty, it repeats the same call on
		// the mobile phone. With no WhatsApp number and a mobile set, the mobile result is
		// returned. If both are missing, the second result is returned as is.
		String numero = Util.apenasNumeros(this.getWhatsapp());
		if (Util.stringNullOrEmpty(numero)) {
			numero = Util.apenasNumeros(this.getCelular());
		}
		return numero;
	}

	public Long getIdCategoriaCliente() {
		return idCategoriaCliente;
	}

	public void setIdCategoriaCliente(Long idCategoriaCliente) {
		this.idCategoriaCliente = idCategoriaCliente;
	}

	public Long getIdMercos() {
		return idMercos;
	}

	public void setIdMercos(Long idMercos) {
		this.idMercos = idMercos;
	}

	public Integer getGarcom() {
		return garcom;
	}

	public void setGarcom(Integer garcom) {
		this.garcom = garcom;
	}

	public Integer getRepositor() {
		return repositor;
	}

	public void setRepositor(Integer repositor) {
		this.repositor = repositor;
	}

	public Integer getSeguradora() {
		return seguradora;
	}

	public void setSeguradora(Integer seguradora) {
		this.seguradora = seguradora;
	}

	public Integer getAdquirente() {
		return adquirente;
	}

	public void setAdquirente(Integer adquirente) {
		this.adquirente = adquirente;
	}

	public String getNumeroApolice() {
		return numeroApolice;
	}

	public void setNumeroApolice(String numeroApolice) {
		this.numeroApolice = numeroApolice;
	}

	public String getAverbacoes() {
		return averbacoes;
	}

	public void setAverbacoes(String averbacoes) {
		this.averbacoes = averbacoes;
	}

	/**
	 * Returns the string as stored. Neither setter nor getter encodes or checks it.
	 */
	public String getSenhaDES() {
		return this.senhaDES;
	}

	public void setSenhaDES(String senhaDES) {
		this.senhaDES = senhaDES;
	}

	public String getSenha3DES() {
		return this.senha3DES;
	}

	public void setSenha3DES(String senha3DES) {
		this.senha3DES = senha3DES;
	}

	public int getDiaFaturamentoContrato() {
		return diaFaturamentoContrato;
	}

	public void setDiaFaturamentoContrato(int diaFaturamentoContrato) {
		this.diaFaturamentoContrato = diaFaturamentoContrato;
	}

	public boolean isBloqueiaEncerraContrato() {
		return bloqueiaEncerraContrato;
	}

	public void setBloqueiaEncerraContrato(boolean bloqueiaEncerraContrato) {
		this.bloqueiaEncerraContrato = bloqueiaEncerraContrato;
	}

	public boolean isPermitirAtivarLicenca() {
		return permitirAtivarLicenca;
	}

	public void setPermitirAtivarLicenca(boolean permitirAtivarLicenca) {
		this.permitirAtivarLicenca = permitirAtivarLicenca;
	}

	public BigDecimal getValorCreditoTelnerio() {
		return valorCreditoTelnerio;
	}

	public void setValorCreditoTelnerio(BigDecimal valorCreditoTelnerio) {
		this.valorCreditoTelnerio = valorCreditoTelnerio;
	}

	public boolean isPermitirComprarPortal() {
		return permitirComprarPortal;
	}

	public void setPermitirComprarPortal(boolean permitirComprarPortal) {
		this.permitirComprarPortal = permitirComprarPortal;
	}

	public boolean isUtilizaAws() {
		return utilizaAws;
	}

	public void setUtilizaAws(boolean utilizaAws) {
		this.utilizaAws = utilizaAws;
	}

	public boolean isPermitirDegustacao() {
		return permitirDegustacao;
	}

	public void setPermitirDegustacao(boolean permitirDegustacao) {
		this.permitirDegustacao = permitirDegustacao;
	}

	public String getIdAnotaAI() {
		return idAnotaAI;
	}

	public void setIdAnotaAI(String idAnotaAI) {
		this.idAnotaAI = idAnotaAI;
	}

	public boolean isUtilizaNovoLicenciamento() {
		return utilizaNovoLicenciamento;
	}

	public void setUtilizaNovoLicenciamento(boolean utilizaNovoLicenciamento) {
		this.utilizaNovoLicenciamento = utilizaNovoLicenciamento;
	}

	public boolean isPermitirAlterarSistemaContrato() {
		return permitirAlterarSistemaContrato;
	}

	public void setPermitirAlterarSistemaContrato(boolean permitirAlterarSistemaContrato) {
		this.permitirAlterarSistemaContrato = permitirAlterarSistemaContrato;
	}
	
	public boolean isReceberNotificacoes() {
		return this.receberNotificacoes;
	}
	
	public void setReceberNotificacoes(boolean receberNotificacoes) {
		this.receberNotificacoes = receberNotificacoes;
	}

	public String getCodigoVendedorMercos() {
		return codigoVendedorMercos;
	}

	public void setCodigoVendedorMercos(String codigoVendedorMercos) {
		this.codigoVendedorMercos = codigoVendedorMercos;
	}

	/**
	 * Integer flag for sending to Mercos, null until set, with no boolean helper.
	 */
	public Integer getEnviarMercos() {
		return enviarMercos;
	}

	public void setEnviarMercos(Integer enviarMercos) {
		this.enviarMercos = enviarMercos;
	}

	public List<EntidadeBiometria> getBiometrias() {
		return biometrias;
	}

	public void setBiometrias(List<EntidadeBiometria> biometrias) {
		this.biometrias = biometrias;
	}

	public TipoWhatsapp getTipoWhatsapp() {
		return tipoWhatsapp;
	}

	public void setTipoWhatsapp(TipoWhatsapp tipoWhatsapp) {
		this.tipoWhatsapp = tipoWhatsapp;
	}

	public boolean isExibirNovidades() {
		return exibirNovidades;
	}

	public void setExibirNovidades(boolean exibirNovidades) {
		this.exibirNovidades = exibirNovidades;
	}

	/**
	 * WooCommerce and NuvemShop codes are Long wrappers, null until set.
	 */
	public Long getCodigoWooCommerce() {
		return codigoWooCommerce;
	}

	public void setCodigoWooCommerce(Long codigoWooCommerce) {
		this.codigoWooCommerce = codigoWooCommerce;
	}

	public Long getCodigoNuvemShop() {
		return codigoNuvemShop;
	}

	public void setCodigoNuvemShop(Long codigoNuvemShop) {
		this.codigoNuvemShop = codigoNuvemShop;
	}

	public Long getIdGrupoFornecedor() {
		return idGrupoFornecedor;
	}

	public void setIdGrupoFornecedor(Long idGrupoFornecedor) {
		this.idGrupoFornecedor = idGrupoFornecedor;
	}

	public List<EntidadeAnexo> getAnexos() {
		return anexos;
	}

	public void setAnexos(List<EntidadeAnexo> anexos) {
		this.anexos = anexos;
	}

	public String getDescricaoPauta() {
		return descricaoPauta;
	}

	public void setDescricaoPauta(String descricaoPauta) {
		this.descricaoPauta = descricaoPauta;
	}

	/**
	 * Returns the tokenization status enum, which may be null until set.
	 */
	public StatusTokenizacaoCpfEntidade getStatusTokenizacaoCpf() {
		return statusTokenizacaoCpf;
	}

	public void setStatusTokenizacaoCpf(StatusTokenizacaoCpfEntidade statusTokenizacaoCpf) {
		this.statusTokenizacaoCpf = statusTokenizacaoCpf;
	}

	public String getIdLoteTokenizacaoCpf() {
		return idLoteTokenizacaoCpf;
	}

	public void setIdLoteTokenizacaoCpf(String idLoteTokenizacaoCpf) {
		this.idLoteTokenizacaoCpf = idLoteTokenizacaoCpf;
	}
	
	/**
	 * Returns the transient token, which is null until set.
	 */
	public String getTokenCpf() {
		return tokenCpf;
	}
	
	public void setTokenCpf(String tokenCpf) {
		this.tokenCpf = tokenCpf;
	}

	public String getGrupoClienteScanntech() {
		return grupoClienteScanntech;
	}

	public void setGrupoClienteScanntech(String grupoClienteScanntech) {
		this.grupoClienteScanntech = grupoClienteScanntech;
	}

}
