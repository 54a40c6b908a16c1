/*
 * Turns a stored ManifestoDocumento, fetched by id or passed in, into a ManifestoDocumentoXML
 * tree. The entry method loads the branch (Filial) into a shared field and builds the
 * InformacaoMDFE section, calling one builder per block: access key, issuer, identification, road
 * modal, insurance, seals, fiscal documents grouped by unloading city, totals and predominant
 * product. It then derives the QR code from the finished key. Builders look up related records
 * through the singleton RN lookups and throw UnicoMensagemUsuarioException when required data is
 * missing or malformed. Optional list blocks come back as null rather than as empty lists.
 */
package br.telnerio.commons.modulo.manifesto.regranegocio;

import br.telnerio.commons.core.documentosfiscais.sefaz.common.pojo.InformacaoResponsavelTecnicoSEFAZ;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.CondutorVeiculoMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.CteMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.DispositivoValePedagioMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.EmitenteMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.EnderecoMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.EstadoPercursoMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.IdentificacaoMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.InformacaoANTT;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.InformacaoAdicionalMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.InformacaoCIOT;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.InformacaoContratante;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.InformacaoLocalLotacaoMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.InformacaoLotacaoMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.InformacaoMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.InformacaoModalMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.InformacaoResponsavelSeguro;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.InformacaoSeguradora;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.InformacaoSeguro;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.InformacaoSuplementarMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.InformacoesDocumentosFiscaisMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.LacreMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.ManifestoDocumentoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.ModalRodoviarioMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.MunicipioCargaMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.MunicipioDescargaMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.NfeMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.ProdutoPredominanteMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.ProprietarioVeiculoMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.TotalizadorMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.ValePedagioMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.VeiculoMDFE;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.manifesto.IdentificaforProcessoMDFE;
import br.telnerio.commons.domain.pojo.enuns.manifesto.ModalManifesto;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoCarroceria;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoEmitenteManifesto;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoProprietario;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoResponsavelSeguro;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoRodado;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoCidadeCarga;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoCondutorVeiculo;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoConhecimento;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoContratante;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoDocumento;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoEstadoPercurso;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoLacre;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoNotaFiscal;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoReboque;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoSeguro;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoValePedagio;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.vendas.MeioTransporte;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.ManifestoInfoPagFreteCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.MeioTransporteRN;
import br.telnerio.commons.modulo.notafiscal.nfe.NfeManagerRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Singleton builder whose filial field is rewritten on every call to the ManifestoDocumento
 * overload of getManifestoDocumentoXML, so results depend on that call running first.
 */
public class GeradorXmlManifestoRN extends AbstractRegraNegocioSimplificada {

	/**
	 * Created lazily by getInstance on first use; the check has no synchronization, so two threads
	 * racing on first access could each create an instance.
	 */
	private static GeradorXmlManifestoRN instance;

	/**
	 * Branch of the manifest being built; getInformacaoMDFE and getEmitenteMDFE read it, and it is
	 * set only at the start of the ManifestoDocumento overload of getManifestoDocumentoXML.
	 */
	private Filial filial;

	/**
	 * Returns the single shared instance, creating it on the first call.
	 */
	public static GeradorXmlManifestoRN getInstance() {
		if (instance == null) {
			instance = new GeradorXmlManifestoRN();
		}
		return instance;
	}

	/**
	 * Loads the manifest by id and delegates; an id that finds nothing reaches the null check of
	 * the other overload.
	 */
	public ManifestoDocumentoXML getManifestoDocumentoXML(Long id) throws UnicoMensagemUsuarioException {
		return getManifestoDocumentoXML(ManifestoDocumentoRN.getInstance().buscarPorId(id));
	}

	/**
	 * Order matters: the filial field must be loaded before getInformacaoMDFE, and the
	 * supplementary QR code can only be built after the key and environment exist.
	 */
	public ManifestoDocumentoXML getManifestoDocumentoXML(ManifestoDocumento manifesto)
			throws UnicoMensagemUsuarioException {
		if (manifesto == null) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		// Stores the branch in the shared field so the issuer and technical-responsible builders
		// can read it without another lookup.
		filial = FilialRN.getInstance().buscarPorId(manifesto.getIdFilial());

		ManifestoDocumentoXML xmlManifesto = new ManifestoDocumentoXML();
		xmlManifesto.setInformacao(getInformacaoMDFE(manifesto));
		// Passing null means no extra QR-code suffix is appended.
		xmlManifesto.setInformacaoSuplementarMDFE(getInformacaoSuplementarMDFE(xmlManifesto, null));

		return xmlManifesto;
	}

	/**
	 * Assembles every block of the manifest, then patches fields that depend on the generated key
	 * or on the vehicle owner.
	 */
	private InformacaoMDFE getInformacaoMDFE(ManifestoDocumento manifesto) throws UnicoMensagemUsuarioException {
		InformacaoMDFE informacao = new InformacaoMDFE();
		informacao.setVersao("");
		// The key is built first because the check digit, the numeric code and the
		// technical-responsible block are all taken from it.
		informacao.setChave(getChaveAcesso(manifesto));
		informacao.setEmitenteMDFE(getEmitenteMDFE(manifesto));
		informacao.setIdentificacaoMDFE(getIdentificacaoMDFE(manifesto));

		// The key is 44 characters (getChaveAcesso enforces this), so substring(43) is its final
		// character, the check digit.
		informacao.getIdentificacaoMDFE()
				.setDigitoVerificador(Integer.parseInt(informacao.getChave().substring(43)));
		// Characters 35 to 42 are the eight just before the check digit, i.e. the cNF numeric
		// code; this overwrites the manifest number set in getIdentificacaoMDFE.
		informacao.getIdentificacaoMDFE()
				.setCodigoManifesto(informacao.getChave().substring(35, 43));

		// The additional-information block is attached only when there is complementary text;
		// otherwise it stays unset.
		if (!Util.stringNullOrEmpty(manifesto.getInformacaoComplementar())) {
			InformacaoAdicionalMDFE informacaoAdicionalMDFE = new InformacaoAdicionalMDFE();
			informacaoAdicionalMDFE.setInformacaoComplementar(manifesto.getInformacaoComplementar());
			informacao.setInformacaoAdicionalMDFE(informacaoAdicionalMDFE);
		}

		informacao.setInformacaoModalMDFE(getInformacaoModalMDFE(manifesto));

		// When the principal vehicle has no resolved owner entity, the transporter type copied
		// from the branch is cleared again.
		if(informacao.getInformacaoModalMDFE().getModal().getVeiculoPrincipal().getProprietario() == null) {
			informacao.getIdentificacaoMDFE().setTipoTransportador(null);
		}

		informacao.setInformacaoSeguro(getInformacaoSeguro(manifesto));
		informacao.setLacres(getListaLacres(manifesto));
		informacao.setInformacoesDocumentosFiscaisMDFE(getInformacoesDocumentosFiscaisMDFE(manifesto));

		informacao.setTotalizadorMDFE(getTotalizadorMDFE(manifesto));
		informacao.setProdutoPredominanteMDFE(getProdutoPredominanteMDFE(manifesto));

		// Included only when the branch's MDF-e parameters carry this setting and it is enabled;
		// it takes the environment and the digits-only key, so identification must already be set.
		if (filial.getParametroMDFE().getEnviarTagResponsavelTecMdfe() != null
				&& filial.getParametroMDFE().getEnviarTagResponsavelTecMdfe().isEnviarTag()) {
			informacao.setInformacaoResponsavelTecnicoSEFAZ(
					new InformacaoResponsavelTecnicoSEFAZ(filial.getParametroMDFE().getEnviarTagResponsavelTecMdfe(),
							informacao.getIdentificacaoMDFE().getTipoAmbiente().getTipoAmbienteNfe(),
							Util.apenasNumeros(informacao.getChave())));
		}

		return informacao;
	}

	/**
	 * Maps the branch's registration and address into the issuer block; it reads the shared filial
	 * field, not the manifest.
	 */
	private EmitenteMDFE getEmitenteMDFE(ManifestoDocumento manifesto) {
		EmitenteMDFE emitente = new EmitenteMDFE();
		emitente.setRazaoSocial(filial.getRazaoSocialCompleta());
		emitente.setNomeFantasia(filial.getNome());
		// The branch document goes to the CPF field when it has 11 digits after stripping
		// non-digits, and to the CNPJ field for any other length.
		if (Util.apenasNumeros(filial.getCnpj()).length() == 11) {
			emitente.setCpf(filial.getCnpj());
		} else {
			emitente.setCnpj(filial.getCnpj());
		}
		emitente.setInscricaoEstadual(filial.getInscricaoEstadual());

		EnderecoMDFE endereco = new EnderecoMDFE();
		endereco.setBairro(filial.getBairro());
		endereco.setCep(filial.getCep());
		// Municipality code comes from the branch's city record; a city id that finds nothing
		// would fail here.
		endereco.setCodigoMunicipio(CidadeRN.getInstance().buscarPorId(filial.getIdCidade()).getCodigoIBGE());
		// Complement and e-mail are set only when non-empty; the other address fields are copied
		// as they are.
		if (!Util.stringNullOrEmpty(filial.getComplemento())) {
			endereco.setComplemento(filial.getComplemento());
		}
		if (!Util.stringNullOrEmpty(filial.getEmail())) {
			endereco.setEmail(filial.getEmail());
		}
		endereco.setFone(filial.getTelefone());
		endereco.setLogradouro(filial.getEndereco());
		endereco.setNomeCidade(filial.getCidade());
		endereco.setNumero(filial.getNumero());
		endereco.setUf(filial.getEstado());
		emitente.setEnderecoMDFE(endereco);
		return emitente;
	}

	/**
	 * Fills the identification block from the manifest, its series record and a fresh branch
	 * lookup, then appends the route states and loading municipalities.
	 */
	private IdentificacaoMDFE getIdentificacaoMDFE(ManifestoDocumento manifesto) throws UnicoMensagemUsuarioException {
		IdentificacaoMDFE identificacao = new IdentificacaoMDFE();
		identificacao.setIdentificaforProcessoMDFE(IdentificaforProcessoMDFE.APLICATIVO_CLIENTE);
		identificacao.setModal(ModalManifesto.RODOVIARIO);
		identificacao.setModelo(XorStringDecoderB.decode(""));
		identificacao.setVersaoAplicativoEmissor(UnicoSistema.getVersaoParaSefaz());
		identificacao.setFormaEmissao(manifesto.getFormaEmissao());
		// Placeholder value: getInformacaoMDFE replaces it with eight characters taken from the
		// access key.
		identificacao.setCodigoManifesto(manifesto.getNumeroManifesto());
		identificacao.setNumeroManifesto(manifesto.getNumeroManifesto());
		identificacao.setSerie(SerieManifestoDocumentoRN.getInstance()
				.buscarPorId(manifesto.getIdModelo()).getSerie());
		identificacao.setDataHoraEmissao(manifesto.getEmissao());
		identificacao.setDataHoraInicioViagem(manifesto.getDataHoraInicioViagem());

		// A local branch lookup that shadows the field, so this method works even if the field
		// holds a different branch.
		Filial filial = FilialRN.getInstance().buscarPorId(manifesto.getIdFilial());
		identificacao.setTipoAmbiente(filial.getParametroMDFE().getTipoAmbienteMdfe());
		// The issuing state uses the IBGE code, while the loading and unloading states below use
		// getCodigo.
		identificacao.setEstado(EstadoRN.getInstance().buscarPorId(filial.getIdEstado()).getCodigoIbge());
		identificacao.setTipoTransportador(filial.getTipoTransportador());

		// The manifest's own issuer type wins; the branch default is used only when the manifest
		// has none.
		TipoEmitenteManifesto tipoEmitente = manifesto.getTipoEmitente();
		if (tipoEmitente == null) {
			tipoEmitente = filial.getTipoEmitenteManifesto();
		}

		identificacao.setTipoEmitente(tipoEmitente);

		// A missing loading or unloading state stops generation with a user message instead of
		// producing an incomplete identification.
		Estado estado = EstadoRN.getInstance().buscarPorId(manifesto.getIdEstadoCarregamento());
		if (estado == null) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		identificacao.setEstadoCarregamento(estado.getCodigo());

		estado = EstadoRN.getInstance().buscarPorId(manifesto.getIdEstadoDescarregamento());
		if (estado == null) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		identificacao.setEstadoDescarregamento(estado.getCodigo());

		identificacao.setEstadosPercurso(getListaEstadoPercursoMDFE(manifesto));

		identificacao.setMunicipiosCarga(getListaMunicipioCargaMDFE(manifesto));

		return identificacao;
	}

	/**
	 * Returns null when the manifest has no route states; otherwise one entry per state, in list
	 * order.
	 */
	private List<EstadoPercursoMDFE> getListaEstadoPercursoMDFE(ManifestoDocumento manifesto) {
		List<EstadoPercursoMDFE> listaEstadoPercursoMDFE = null;

		List<ManifestoEstadoPercurso> listaEstadoPercurso = manifesto.getEstadosPercurso();
		if (!Util.listNullOrEmpty(listaEstadoPercurso)) {
			listaEstadoPercursoMDFE = new ArrayList<EstadoPercursoMDFE>();

			for (ManifestoEstadoPercurso estadoPercurso : listaEstadoPercurso) {
				// Each state id is looked up and its code taken directly, so an unknown id fails
				// here rather than being skipped.
				listaEstadoPercursoMDFE.add(new EstadoPercursoMDFE(
						EstadoRN.getInstance().buscarPorId(estadoPercurso.getIdEstado()).getCodigo()));
			}
		}

		return listaEstadoPercursoMDFE;
	}

	/**
	 * Returns null for an empty list; cities that cannot be found are silently left out, so the
	 * result can be empty but non-null.
	 */
	private List<MunicipioCargaMDFE> getListaMunicipioCargaMDFE(ManifestoDocumento manifesto) {
		List<MunicipioCargaMDFE> municipiosCarga = null;

		List<ManifestoCidadeCarga> cidadesCarregamento = manifesto.getCidadesCarregamento();

		if (!Util.listNullOrEmpty(cidadesCarregamento)) {
			municipiosCarga = new ArrayList<>();

			for (ManifestoCidadeCarga manifestoCidadeCarga : cidadesCarregamento) {
				Cidade cidade = CidadeRN.getInstance().buscarPorId(manifestoCidadeCarga.getIdCidade());

				if (cidade != null) {
					municipiosCarga
							.add(new MunicipioCargaMDFE(cidade.getCodigoIBGE(), cidade.getNome()));
				}
			}
		}

		return municipiosCarga;
	}

	/**
	 * Wraps the road modal block; the modal version string is set to a fixed value.
	 */
	private InformacaoModalMDFE getInformacaoModalMDFE(ManifestoDocumento manifesto)
			throws UnicoMensagemUsuarioException {
		InformacaoModalMDFE modal = new InformacaoModalMDFE();
		modal.setVersaoModal("");
		modal.setModal(getModalRodoviarioMDFE(manifesto));
		return modal;
	}

	/**
	 * The ANTT data, the principal vehicle and the trailers are built in that order; any of them
	 * may throw and abort the whole build.
	 */
	private ModalRodoviarioMDFE getModalRodoviarioMDFE(ManifestoDocumento manifesto)
			throws UnicoMensagemUsuarioException {
		ModalRodoviarioMDFE modal = new ModalRodoviarioMDFE();

		modal.setInformacaoANTT(getInformacaoANTT(manifesto));
		modal.setVeiculoPrincipal(getVeiculoPrincipalMDFE(manifesto));
		modal.setReboques(getListaReboques(manifesto));

		return modal;
	}

	/**
	 * Builds the ANTT block from the branch's transporter registration, the CIOT, toll vouchers,
	 * contracting parties and freight payments.
	 */
	private InformacaoANTT getInformacaoANTT(ManifestoDocumento manifesto) throws UnicoMensagemUsuarioException {
		InformacaoANTT antt = new InformacaoANTT();

		Filial filial = FilialRN.getInstance().buscarPorId(manifesto.getIdFilial());

		String registroNacional = filial.getRegistroNacionalTransportador();
		// A registration that is present must be exactly 8 characters; an empty one is allowed and
		// simply omitted.
		if (!Util.stringNullOrEmpty(registroNacional) && registroNacional.length() != 8) {

			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		if (!Util.stringNullOrEmpty(registroNacional)) {
			antt.setRegistroNacional(registroNacional);
		}

		antt.setInformacaoCIOT(geInformacaoCIOT(manifesto));
		antt.setValePedagio(getValePedagioMDFE(manifesto));
		antt.setInformacaoContratante(getListaInformacaoContratante(manifesto));
		// Freight payment entries are delegated to ManifestoInfoPagFreteCommonRN using the
		// manifest's payment list.
		antt.setPagamentos(ManifestoInfoPagFreteCommonRN.getInstance().getListaInformacaoPagamentoFreteMDFE(manifesto.getPagamentosFrete()));
		return antt;
	}

	/**
	 * Returns null when there is no operation code; otherwise a single-element immutable list
	 * holding one CIOT entry.
	 */
	private List<InformacaoCIOT> geInformacaoCIOT(ManifestoDocumento manifesto) throws UnicoMensagemUsuarioException {
		List<InformacaoCIOT> ciots = null;

		if (!Util.stringNullOrEmpty(manifesto.getCodigoIdentificadorOperacao())
				&& !"".equals(manifesto.getCodigoIdentificadorOperacao())) {
			InformacaoCIOT informacaoCIOT = new InformacaoCIOT();
			informacaoCIOT.setCiot(manifesto.getCodigoIdentificadorOperacao());
			// The responsible entity is mandatory once a CIOT code exists; if it is not found, a
			// user message is thrown.
			Entidade entidade = EntidadeRN.getInstance().buscarPorId(manifesto.getIdResponsavelCIOT());
			if (entidade == null) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

			}
			// Natural persons fill the CPF field and legal persons the CNPJ field; any other
			// person type leaves both unset.
			if (TipoPessoa.FISICA.equals(entidade.getTipoPessoa())) {
				informacaoCIOT.setCpf(entidade.getCnpjCpf());
			} else if (TipoPessoa.JURIDICA.equals(entidade.getTipoPessoa())) {
				informacaoCIOT.setCNPJ(entidade.getCnpjCpf());
			}
			ciots = Collections.singletonList(informacaoCIOT);
		}
		return ciots;
	}

	/**
	 * Builds one contracting-party entry per manifest contractor, in list order; returns null when
	 * there are none.
	 */
	private List<InformacaoContratante> getListaInformacaoContratante(ManifestoDocumento manifesto) throws UnicoMensagemUsuarioException {
		List<InformacaoContratante> informacoes = null;

		List<ManifestoContratante> listaContratante = manifesto.getContratantes();

		if (!Util.listNullOrEmpty(listaContratante)) {
			informacoes = new ArrayList<>();

			for (ManifestoContratante manifestoContratante : listaContratante) {
				// Contractors whose entity cannot be found are skipped without error.
				Entidade entidade = EntidadeRN.getInstance().buscarPorId(manifestoContratante.getIdEntidade());

				if (entidade != null) {
					// A found contractor without a CPF/CNPJ stops the build, and the message
					// includes the entity's name.
					if(Util.stringNullOrEmpty(entidade.getCnpjCpf())){
						throw new UnicoMensagemUsuarioException(
								XorStringDecoderB.decode(""),
								XorStringDecoderB.decode("") + entidade.getNome() + XorStringDecoderB.decode(""));
					}
					final Estado estado = EstadoRN.getInstance().buscarPorId(entidade.getEndereco().getIdEstado());
					// The contractor counts as abroad when its address state's code matches the
					// constant; its document then goes in the fourth constructor slot instead of
					// CPF or CNPJ.
					boolean exterior = estado != null &&
							estado.getCodigo().equalsIgnoreCase(XorStringDecoderB.decode(""));

					if (exterior) {
						// The entry is chosen by checking abroad first, then natural person (name
						// plus CPF), then legal person (company name plus CNPJ); other person
						// types add nothing.
						informacoes.add(new InformacaoContratante(entidade.getNome(), null, null,
								entidade.getCnpjCpf()));
					} else if (TipoPessoa.FISICA.equals(entidade.getTipoPessoa())) {
						informacoes.add(new InformacaoContratante(entidade.getNome(), entidade.getCnpjCpf(), null,
								null));
					} else if (TipoPessoa.JURIDICA.equals(entidade.getTipoPessoa())) {
						informacoes.add(new InformacaoContratante(entidade.getRazaoSocial(), null,
								entidade.getCnpjCpf(), null));
					}
				}
			}
		}

		return informacoes;
	}

	/**
	 * The principal vehicle goes through the shared converter with the principal flag set, which
	 * adds the wheel type and the drivers.
	 */
	private VeiculoMDFE getVeiculoPrincipalMDFE(ManifestoDocumento manifesto) throws UnicoMensagemUsuarioException {
		VeiculoMDFE veiculoMDFE = meioTransporte2VeiculoMfe(manifesto, manifesto.getIdVeiculoPrincipal(), true);

		return veiculoMDFE;
	}

	/**
	 * Returns null when there are no drivers; drivers whose entity is not found are skipped, and
	 * each entry carries the name and CPF/CNPJ.
	 */
	private List<CondutorVeiculoMDFE> getListaCondutorVeiculoMDFE(ManifestoDocumento manifesto) {
		List<CondutorVeiculoMDFE> listaCondutorVeiculoMDFE = null;

		List<ManifestoCondutorVeiculo> listaCondutor = manifesto.getCondutores();
		if (!Util.listNullOrEmpty(listaCondutor)) {
			listaCondutorVeiculoMDFE = new ArrayList<>();

			for (ManifestoCondutorVeiculo manifestoCondutor : listaCondutor) {
				Entidade condutor = EntidadeRN.getInstance().buscarPorId(manifestoCondutor.getIdMotorista());

				if (condutor != null) {
					listaCondutorVeiculoMDFE
							.add(new CondutorVeiculoMDFE(condutor.getNome(), condutor.getCnpjCpf()));
				}
			}
		}

		return listaCondutorVeiculoMDFE;
	}

	/**
	 * Builds one insurance entry per manifest insurance record, in list order; returns null when
	 * there are none.
	 */
	private List<InformacaoSeguro> getInformacaoSeguro(ManifestoDocumento manifesto)
			throws UnicoMensagemUsuarioException {
		List<InformacaoSeguro> informacaoSeguros = null;

		List<ManifestoSeguro> listaSeguro = manifesto.getSeguros();

		if (!Util.listNullOrEmpty(listaSeguro)) {
			informacaoSeguros = new ArrayList<>();

			for (ManifestoSeguro manifestoSeguro : listaSeguro) {
				InformacaoSeguro informacaoSeguro = new InformacaoSeguro();

				// The responsible party block is built only when a responsible type is set.
				if (manifestoSeguro.getTipoResponsavel() != null) {
					InformacaoResponsavelSeguro informacaoResponsavelSeguro = new InformacaoResponsavelSeguro();

					informacaoResponsavelSeguro.setTipoResponsavelSeguro(manifestoSeguro.getTipoResponsavel());

					// Under the CONTRATANTE type the document comes from the chosen entity; every
					// other type uses the branch document, split into CPF or CNPJ by the 11-digit
					// rule.
					if (TipoResponsavelSeguro.CONTRATANTE.equals(manifestoSeguro.getTipoResponsavel())) {
						Entidade entidade = EntidadeRN.getInstance()
								.buscarPorId(manifestoSeguro.getIdResponsavelSeguro());
						if (entidade == null) {
							throw new UnicoMensagemUsuarioException(
									XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

						}
						if (TipoPessoa.FISICA.equals(entidade.getTipoPessoa())) {
							informacaoResponsavelSeguro.setCpf(entidade.getCnpjCpf());
						} else if (TipoPessoa.JURIDICA.equals(entidade.getTipoPessoa())) {
							informacaoResponsavelSeguro.setCnpj(entidade.getCnpjCpf());
						}
					} else {
						Filial filial = FilialRN.getInstance().buscarPorId(manifesto.getIdFilial());
						if (Util.apenasNumeros(filial.getCnpj()).length() == 11) {
							informacaoResponsavelSeguro.setCpf(filial.getCnpj());
						} else {
							informacaoResponsavelSeguro.setCnpj(filial.getCnpj());
						}
					}

					informacaoSeguro.setInformacaoResponsavelSeguro(informacaoResponsavelSeguro);
				}
				// A linked insurer entity is preferred: its values are read as a map, missing keys
				// default to empty strings and the name passes through substringSePossivel with
				// 30.
				if (!Util.longNullOuZero(manifestoSeguro.getIdSeguradora())) {
					Map<String, String> seguradora = EntidadeRN.getInstance().buscarValoresPorID(
							manifestoSeguro.getIdSeguradora(),
							XorStringDecoderB.decode(""),
							XorStringDecoderB.decode(""));
					InformacaoSeguradora informacaoSeguradora = new InformacaoSeguradora();
					informacaoSeguradora.setNomeSeguradora(Util.substringSePossivel(
							seguradora.getOrDefault(XorStringDecoderB.decode(""),
									""),
							30));
					informacaoSeguradora.setCnpj(seguradora.getOrDefault(XorStringDecoderB.decode(""),
							""));
					informacaoSeguro.setInformacaoSeguradora(informacaoSeguradora);
				} else {
					// Without a linked insurer, the typed name and CNPJ are used, but only when a
					// name was entered.
					if (!Util.stringNullOrEmpty(manifestoSeguro.getNomeSeguradora())) {
						InformacaoSeguradora informacaoSeguradora = new InformacaoSeguradora();
						informacaoSeguradora.setNomeSeguradora(manifestoSeguro.getNomeSeguradora());
						informacaoSeguradora.setCnpj(manifestoSeguro.getCnpjSeguradora());
						informacaoSeguro.setInformacaoSeguradora(informacaoSeguradora);
					}
				}
				// For a service-provider manifest, the policy number and the endorsement numbers
				// are mandatory; this reads the manifest's issuer type directly, without the
				// branch fallback.
				if (manifesto.getTipoEmitente().equals(TipoEmitenteManifesto.PRESTADOR)) {
					if (Util.stringNullOrEmpty(manifestoSeguro.getNumeroApolice())) {
						throw new UnicoMensagemUsuarioException(
								XorStringDecoderB.decode(""),
								XorStringDecoderB.decode(""));
					}
					if (Util.stringNullOrEmpty(manifestoSeguro.getAverbacoes())) {
						throw new UnicoMensagemUsuarioException(
								XorStringDecoderB.decode(""),
								XorStringDecoderB.decode(""));
					}
				}
				if (!Util.stringNullOrEmpty(manifestoSeguro.getNumeroApolice())) {
					informacaoSeguro.setNumeroApolice(manifestoSeguro.getNumeroApolice());
				}
				if (!Util.stringNullOrEmpty(manifestoSeguro.getAverbacoes())) {
					// Spaces are removed before splitting, so separated endorsement numbers become
					// clean list items.
					informacaoSeguro.setAverbacoes(Arrays.asList(manifestoSeguro.getAverbacoes().replace(" ", "")
							.split(XorStringDecoderB.decode(""))));
				}
				informacaoSeguros.add(informacaoSeguro);
			}
		}

		return informacaoSeguros;
	}

	/**
	 * Returns null when there are no seals; otherwise one seal per record, in list order.
	 */
	private List<LacreMDFE> getListaLacres(ManifestoDocumento manifesto) {
		List<LacreMDFE> lacres = null;

		List<ManifestoLacre> listaLacres = manifesto.getLacres();

		if (!Util.listNullOrEmpty(listaLacres)) {
			lacres = new ArrayList<>();

			for (ManifestoLacre manifestoLacre : listaLacres) {
				lacres.add(new LacreMDFE(manifestoLacre.getNumeroLacre()));
			}
		}

		return lacres;
	}

	/**
	 * Returns null when there are no trailers; trailers whose vehicle record is not found are
	 * dropped.
	 */
	private List<VeiculoMDFE> getListaReboques(ManifestoDocumento manifesto) throws UnicoMensagemUsuarioException {
		List<VeiculoMDFE> listaReboques = null;

		List<ManifestoReboque> listaReboque = manifesto.getReboques();

		if (!Util.listNullOrEmpty(listaReboque)) {
			listaReboques = new ArrayList<>();

			for (ManifestoReboque manifestoReboque : listaReboque) {
				VeiculoMDFE veiculoReboque = meioTransporte2VeiculoMfe(manifesto, manifestoReboque.getIdMeioTransporte(), false);
				
				if (veiculoReboque != null) {
					listaReboques.add(veiculoReboque);
				}
			}
		}
		return listaReboques;
	}

	/**
	 * Converts a stored vehicle into an MDF-e vehicle; returns null when the id finds no record.
	 * The principal flag adds the wheel type and the drivers.
	 */
	private VeiculoMDFE meioTransporte2VeiculoMfe(ManifestoDocumento manifesto, Long id, boolean isVeiculoPrincipal) throws UnicoMensagemUsuarioException {
		VeiculoMDFE veiculoMDFE = null;
		MeioTransporte meioTransporte = MeioTransporteRN.getInstance().buscarPorId(id);

		if (meioTransporte != null) {
			veiculoMDFE = new VeiculoMDFE();
			veiculoMDFE.setCapacidadeKG(meioTransporte.getCapacidadeKG());
			veiculoMDFE.setCapacidadeM3(meioTransporte.getCapacidadeM3());
			veiculoMDFE.setCodigoInterno(meioTransporte.getCodigo());
			// The plate is uppercased before it is stored.
			veiculoMDFE.setPlaca(meioTransporte.getPlacaVeiculo().replace("", "").toUpperCase());
			veiculoMDFE.setTara(meioTransporte.getTaraKG());
			veiculoMDFE.setRenavam(meioTransporte.getRenavan());

			// The owner is the vehicle's carrier entity; when it is missing, no owner block is
			// set, which later clears the transporter type for the principal vehicle.
			Entidade proprietario = EntidadeRN.getInstance().buscarPorId(meioTransporte.getIdTransportadora());
			if (proprietario != null) {
				ProprietarioVeiculoMDFE proprietarioVeiculo = new ProprietarioVeiculoMDFE();
				// Legal persons use CNPJ and company name; every other person type uses CPF and
				// personal name.
				if (proprietario.getTipoPessoa().equals(TipoPessoa.JURIDICA)) {
					proprietarioVeiculo.setCnpj(proprietario.getCnpjCpf());
					proprietarioVeiculo.setNome(proprietario.getRazaoSocial());
				} else {
					proprietarioVeiculo.setCpf(proprietario.getCnpjCpf());
					proprietarioVeiculo.setNome(proprietario.getNome());
				}

				// A found owner must have an RNTRC of exactly 8 characters; an empty one reports
				// the owner's company name.
				if(Util.stringNullOrEmpty(proprietario.getRntrcTransportador())){
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + proprietario.getRazaoSocial());
				}else if(proprietario.getRntrcTransportador().length() != 8){
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
				}

				proprietarioVeiculo.setInscricaoEstadual(proprietario.getInscricaoEstadual());
				proprietarioVeiculo.setRegistroTransporte(proprietario.getRntrcTransportador());
				// The vehicle's owner type is mapped into TipoProprietario by its id.
				proprietarioVeiculo.setTipoProprietario(EnumUtils.getPorId(TipoProprietario.class, meioTransporte.getTipoProprietario().getId()));

				Estado estado = EstadoRN.getInstance().buscarPorId(proprietario.getEndereco().getIdEstado());
				if (estado != null) {
					proprietarioVeiculo.setUf(estado.getCodigo());
				}

				veiculoMDFE.setProprietario(proprietarioVeiculo);
			}

			if (isVeiculoPrincipal) {
				// An unmapped wheel type on the principal vehicle stops the build with a message
				// that includes the vehicle description.
				TipoRodado tipoRodado = EnumUtils.getPorId(TipoRodado.class, meioTransporte.getTipoRodado().getId());
				if (tipoRodado == null) {
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderB.decode(""),
							XorStringDecoderB.decode("") + meioTransporte.getDescricao() + XorStringDecoderB.decode(""));
				}

				veiculoMDFE.setTipoRodado(tipoRodado);
				veiculoMDFE.setCondutores(getListaCondutorVeiculoMDFE(manifesto));
			}

			// Body type is mapped for trailers as well as for the principal vehicle.
			veiculoMDFE.setTipoCarroceria(EnumUtils.getPorId(TipoCarroceria.class, meioTransporte.getTipoCarroceria().getId()));

			// The licensing state is set only when its record exists.
			Estado estadoMeioTransporte = EstadoRN.getInstance().buscarPorId(meioTransporte.getIdEstadoLicenciamento());
			if (estadoMeioTransporte != null) {
				veiculoMDFE.setUfVeiculoLicenciado(estadoMeioTransporte.getCodigo());
			}
		}

		return veiculoMDFE;
	}

	/**
	 * Returns null without vouchers; otherwise it wraps one device per voucher and adds the
	 * manifest's vehicle combination category.
	 */
	private ValePedagioMDFE getValePedagioMDFE(ManifestoDocumento manifesto) {
		ValePedagioMDFE valePedagio = null;

		List<ManifestoValePedagio> listaValePedagioManifesto = manifesto.getValesPedagio();
		if (!Util.listNullOrEmpty(listaValePedagioManifesto)) {
			List<DispositivoValePedagioMDFE> listaValePedagio = new ArrayList<>();
			for (ManifestoValePedagio manifestoPedagio : listaValePedagioManifesto) {
				DispositivoValePedagioMDFE dispositivoValePedagioMDFE = new DispositivoValePedagioMDFE();

				if (!Util.stringNullOrEmpty(manifestoPedagio.getNumeroComprovante())) {
					dispositivoValePedagioMDFE.setNumeroComprovante(manifestoPedagio.getNumeroComprovante());
				}

				// The supplier's document always goes to the CNPJ field, whatever the supplier's
				// person type.
				Entidade fornecedor = EntidadeRN.getInstance().buscarPorId(manifestoPedagio.getIdFornecedor());
				if (fornecedor != null) {
					dispositivoValePedagioMDFE.setCnpjFornecedor(fornecedor.getCnpjCpf());
				}

				// The payer goes to the CPF or CNPJ field by person type; a missing payer or
				// another person type leaves both empty.
				Entidade responsavel = EntidadeRN.getInstance().buscarPorId(manifestoPedagio.getIdResponsavelPagamento());
				if (responsavel != null) {
					if (TipoPessoa.FISICA.equals(responsavel.getTipoPessoa())) {
						dispositivoValePedagioMDFE.setCpfResponsavelPagamento(responsavel.getCnpjCpf());
					} else if (TipoPessoa.JURIDICA.equals(responsavel.getTipoPessoa())) {
						dispositivoValePedagioMDFE.setCnpjResponsavelPagamento(responsavel.getCnpjCpf());
					}
				}

				dispositivoValePedagioMDFE.setValor(manifestoPedagio.getValor());

				dispositivoValePedagioMDFE.setTipo(manifestoPedagio.getTipo());

				listaValePedagio.add(dispositivoValePedagioMDFE);
			}

			valePedagio = new ValePedagioMDFE(listaValePedagio);
			valePedagio.setCategoriaCombinacaoVeicular(manifesto.getCategoriaCombinacaoVeicular());
		}

		return valePedagio;
	}

	/**
	 * Counts are set only for non-empty lists, so a manifest without CT-es leaves that quantity
	 * unset rather than zero.
	 */
	private TotalizadorMDFE getTotalizadorMDFE(ManifestoDocumento manifesto) {
		TotalizadorMDFE totalizador = new TotalizadorMDFE();

		if (!Util.listNullOrEmpty(manifesto.getConhecimentos())) {
			totalizador.setQuantidadeCTe(new BigDecimal(manifesto.getConhecimentos().size()));
		}

		if (!Util.listNullOrEmpty(manifesto.getNfes())) {
			totalizador.setQuantidadeNFe(new BigDecimal(manifesto.getNfes().size()));
		}

		totalizador.setTipoUnidadeMercadoria(manifesto.getTipoUnidadeMedidaPeso());

		// Both values use banker's rounding: a cargo value of 1234.565 becomes 1234.56 and a
		// weight of 10.12345 becomes 10.1234.
		totalizador.setValorCarga(
				manifesto.getValorTotalMercadoria().setScale(2, BigDecimal.ROUND_HALF_EVEN));
		totalizador.setPesoCarga(
				manifesto.getPesoBrutoTotalMercadoria().setScale(4, BigDecimal.ROUND_HALF_EVEN));

		return totalizador;
	}

	/**
	 * First checks that the issuer type has its required documents, then groups CT-es and NF-es by
	 * unloading city and builds one unloading-municipality entry per city.
	 */
	private InformacoesDocumentosFiscaisMDFE getInformacoesDocumentosFiscaisMDFE(ManifestoDocumento manifesto)
			throws UnicoMensagemUsuarioException {
		Filial filial = FilialRN.getInstance().buscarPorId(manifesto.getIdFilial());
		// Same fallback as in identification: the branch's issuer type applies when the manifest
		// has none.
		TipoEmitenteManifesto tipoEmitente = manifesto.getTipoEmitente();
		if (tipoEmitente == null) {
			tipoEmitente = filial.getTipoEmitenteManifesto();
		}

		// Service providers need at least one CT-e and non-providers at least one NF-e; any other
		// issuer type passes with no check.
		if (TipoEmitenteManifesto.PRESTADOR.equals(tipoEmitente)) {
			if (Util.listNullOrEmpty(manifesto.getConhecimentos())) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""));
			}
		} else if (TipoEmitenteManifesto.NAO_PRESTADOR.equals(tipoEmitente)) {
			if (Util.listNullOrEmpty(manifesto.getNfes())) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""));
			}
		}

		// Agrupa CT-es e NF-es pela cidade de descarga
		Map<Long, DocumentosMdfe> map = new HashMap<>();

		// Both loops read the manifest lists directly, so these lists are expected to be non-null
		// by this point.
		for (ManifestoConhecimento conhecimento : manifesto.getConhecimentos()) {
			DocumentosMdfe info;

			if (map.containsKey(conhecimento.getIdCidadeDescarga())) {
				info = map.get(conhecimento.getIdCidadeDescarga());

			} else {
				info = new DocumentosMdfe();
				map.put(conhecimento.getIdCidadeDescarga(), info);
			}
			info.addCte(conhecimento);
		}

		for (ManifestoNotaFiscal nf : manifesto.getNfes()) {
			DocumentosMdfe info;

			if (map.containsKey(nf.getIdCidadeDescarga())) {
				info = map.get(nf.getIdCidadeDescarga());

			} else {
				info = new DocumentosMdfe();
				map.put(nf.getIdCidadeDescarga(), info);
			}
			info.addNfe(nf);
		}

		List<MunicipioDescargaMDFE> municipios = new ArrayList<>();

		// HashMap iteration has no defined order, so the order of unloading municipalities can
		// differ from the order of the documents.
		for (Map.Entry<Long, DocumentosMdfe> entry : map.entrySet()) {
			Cidade cidade = CidadeRN.getInstance().buscarPorId(entry.getKey());
			// Groups whose city id finds no record are dropped together with all of their
			// documents.
			if (cidade != null) {
				MunicipioDescargaMDFE municipioDescargaMDFE = new MunicipioDescargaMDFE();

				municipioDescargaMDFE.setCodigo(cidade.getCodigoIBGE());
				municipioDescargaMDFE.setDescricao(cidade.getNome());

				DocumentosMdfe info = entry.getValue();
				// Each document kind is written only when the group reports a non-null list for
				// it.
				if (info.getCtes() != null) {
					List<CteMDFE> ctes = new ArrayList<>();
					for (ManifestoConhecimento cte : info.getCtes()) {
						// Each CT-e keeps its key, the partial-service flag and its linked NF-e
						// keys; a second key is added only when one is stored.
						CteMDFE cteMDFE = new CteMDFE(cte.getChave(), cte.isPrestacaoParcial(),
								cte.getChaveAcessoNFes());
						if (!Util.stringNullOrEmpty(cte.getSegundaChave())) {
							cteMDFE.setSegundaChaveAcesso(cte.getSegundaChave());
						}
						ctes.add(cteMDFE);
					}
					municipioDescargaMDFE.setCtes(ctes);
				}

				if (info.getNfes() != null) {
					List<NfeMDFE> nfes = new ArrayList<>();

					// A single NF-e manager is created per city group and reused to read
					// contingency keys.
					NfeManagerRN nfeManagerRN = new NfeManagerRN(null);
					for (ManifestoNotaFiscal manifestoNotaFiscal : info.getNfes()) {
						NfeMDFE notaFiscal = new NfeMDFE(manifestoNotaFiscal.getChave());

						if (!Util.longNullOuZero(manifestoNotaFiscal.getIdNotaFiscal())) {
							NotaFiscal notaFiscalByID = NotaFiscalCommonRN.getInstance()
									.buscarPorId(manifestoNotaFiscal.getIdNotaFiscal());
							// A contingency second key is derived only for a linked invoice that
							// is not EPEC-issued, has a non-empty contingency XML and no EPEC
							// event XML.
							if (notaFiscalByID != null && !StatusNotaFiscal.NFE_EMITIDA_EPEC
									.equals(notaFiscalByID.getStatus())
									&& notaFiscalByID.getArquivoXmlContingencia() != null
									&& notaFiscalByID.getArquivoXmlContingencia().length > 0
									&& notaFiscalByID.getArquivoXmlEventoEpec() == null) {
								notaFiscal.setSegundaChaveAcesso(nfeManagerRN.getChaveDadosNfeContingencia(notaFiscalByID));
							}
						}

						// A stored second key always overrides the one derived from the
						// contingency XML.
						if (!Util.stringNullOrEmpty(manifestoNotaFiscal.getSegundaChave())) {
							notaFiscal.setSegundaChaveAcesso(manifestoNotaFiscal.getSegundaChave());
						}

						nfes.add(notaFiscal);
					}

					municipioDescargaMDFE.setNfes(nfes);
				}
				municipios.add(municipioDescargaMDFE);
			}
		}

		InformacoesDocumentosFiscaisMDFE informacoesDocumentosFiscais = new InformacoesDocumentosFiscaisMDFE();
		informacoesDocumentosFiscais.setMunicipiosDescarga(municipios);
		return informacoesDocumentosFiscais;
	}

	/**
	 * Returns null unless both the cargo type and the description are set; EAN and NCM are
	 * optional.
	 */
	private ProdutoPredominanteMDFE getProdutoPredominanteMDFE(ManifestoDocumento manifesto) {
		ProdutoPredominanteMDFE produtoPredominante = null;

		if (manifesto.getTipoCargaProdPredominante() != null
				&& !Util.stringNullOrEmpty(manifesto.getDescricaoProdPredominante())) {
			produtoPredominante = new ProdutoPredominanteMDFE();
			produtoPredominante.setTipoCarga(manifesto.getTipoCargaProdPredominante());
			produtoPredominante.setDescricao(manifesto.getDescricaoProdPredominante());
			if (!Util.stringNullOrEmpty(manifesto.getEanProdPredominante())) {
				produtoPredominante.setEan(manifesto.getEanProdPredominante());
			}
			if (!Util.stringNullOrEmpty(manifesto.getNcmProdPredominante())) {
				produtoPredominante.setNcm(manifesto.getNcmProdPredominante());
			}
			// Lotação data is added only when both the loading and the unloading CEPs are filled
			// in; one CEP alone adds nothing.
			if (!Util.stringNullOrEmpty(manifesto.getCepCargaProdPredominante())
					&& !Util.stringNullOrEmpty(manifesto.getCepDescargaProdPredominante())) {

				InformacaoLocalLotacaoMDFE informacaoLotacaoCarga = new InformacaoLocalLotacaoMDFE();
				informacaoLotacaoCarga.setCep(manifesto.getCepCargaProdPredominante());
				InformacaoLocalLotacaoMDFE informacaoLotacaoDescarga = new InformacaoLocalLotacaoMDFE();
				informacaoLotacaoDescarga.setCep(manifesto.getCepDescargaProdPredominante());

				InformacaoLotacaoMDFE informacaoLotacaoMDFE = new InformacaoLotacaoMDFE(
						informacaoLotacaoCarga, informacaoLotacaoDescarga);
				produtoPredominante.setInformacaoLotacaoMDFE(informacaoLotacaoMDFE);
			}
		}

		return produtoPredominante;
	}

	/**
	 * Builds the QR code text from the finished key and the environment id, so the information
	 * block and its identification must already be filled.
	 */
	public InformacaoSuplementarMDFE getInformacaoSuplementarMDFE(ManifestoDocumentoXML manifesto, String recuperaQRCode) {
		String qrCode = XorStringDecoderB.decode("") + manifesto.getInformacao().getChave() + XorStringDecoderB.decode("")
				+ manifesto.getInformacao().getIdentificacaoMDFE().getTipoAmbiente().getId();

		// A non-empty extra value is appended after a separator; null or empty leaves the base
		// text unchanged.
		if (!Util.stringNullOrEmpty(recuperaQRCode)) {
			qrCode = qrCode + XorStringDecoderB.decode("") + recuperaQRCode;
		}

		InformacaoSuplementarMDFE informacaoSuplementarMDFE = new InformacaoSuplementarMDFE();
		informacaoSuplementarMDFE.setQrCode(qrCode);
		return informacaoSuplementarMDFE;
	}

	/**
	 * Builds the access key from the branch state code, issue year and month, branch document,
	 * model, series, number, emission form and a numeric code, then appends a check digit.
	 */
	public String getChaveAcesso(ManifestoDocumento manifesto) throws UnicoMensagemUsuarioException {
		Filial filial = FilialRN.getInstance().buscarPorId(manifesto.getIdFilial());
		if (filial == null) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}

		String cUF = EstadoRN.getInstance().buscarPorId(filial.getIdEstado()).getCodigoIbge().toString();
		// Year and month part: the year's text without its first two characters, followed by the
		// month padded to two digits, e.g. month 3 gives 03.
		String AAMM = Util.all2Atring(manifesto.getEmissao().getYear()).substring(2)
				+ Util.zeroEsquerda(Integer.valueOf(manifesto.getEmissao().getMonthValue()), 2);
		// The branch CPF/CNPJ is reduced to digits and brought to 14 characters, so CPF issuers
		// fit the same slot.
		String cnpjCpf = Util.zeroEsquerda(Util.apenasNumeros(filial.getCnpj()), 14);
		String modelo = XorStringDecoderB.decode("");
		String serie = Util.zeroEsquerda(SerieManifestoDocumentoRN.getInstance()
				.buscarPorId(manifesto.getIdModelo()).getSerie(), 3);
		String nManifestoDocumento = Util.zeroEsquerda(manifesto.getNumeroManifesto(), 9);
		String tipoEmissao = String.valueOf(manifesto.getFormaEmissao().getId());

		// Código numérico: últimos 8 dígitos do id do manifesto
		String cNF = Util.all2Atring(manifesto.getId());
		// Ids longer than 8 digits keep only their last eight, e.g. 1234567890 gives 34567890;
		// shorter ids go to zeroEsquerda to reach eight.
		if (cNF.length() > 8) {
			cNF = cNF.substring(cNF.length() - 8);
		}

		cNF = Util.zeroEsquerda(cNF, 8);
		String semDigito = cUF + AAMM + cnpjCpf + modelo + serie + nManifestoDocumento + tipoEmissao + cNF;
		// The check digit is computed over the 43-character body by Util.digitoVerificador.
		String cDV = Util.digitoVerificador(semDigito, 1);

		String chave = semDigito + cDV;

		// Any component of an unexpected width, such as an oversized series or number, changes the
		// length and is rejected here before the key is used.
		if (chave.length() != 44) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}

		return chave;
	}
}
