/*
 * Builds one SEDIF-SN file in memory. gerarSedifSn fills a GeradorSedifSnModel from the session's
 * branch, its substitute inscriptions, signatory, SEDIF-SN parameters and accountant. It then
 * hands the model to ArquivoSedifSn and wraps the bytes in a Malote inside a Remessa. Missing data
 * is recorded in the model's excecoesArquivo rather than thrown. getUf and getCodigoIBGE turn ids
 * into codes and give null for null, zero or unknown ids.
 */
package br.telnerio.commons.sped.sedifsn;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FilialContador;
import br.telnerio.commons.domain.pojo.InscricaoEstadualContribuinteSubstituto;
import br.telnerio.commons.domain.pojo.ParametroSedifSn;
import br.telnerio.commons.domain.pojo.Signatario;
import br.telnerio.commons.domain.regranegocio.CidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.InscricaoEstadualContribuinteSubstitutoCommonRN;
import br.telnerio.commons.domain.regranegocio.SignatarioCommonRN;
import br.telnerio.commons.sped.fiscal.FinalidadeArquivo;
import br.telnerio.commons.sped.sedifsn.bloco0.Registro0000;
import br.telnerio.commons.sped.sedifsn.bloco0.Registro0002;
import br.telnerio.commons.sped.sedifsn.bloco0.Registro0005;
import br.telnerio.commons.sped.sedifsn.bloco0.Registro0030;
import br.telnerio.commons.sped.sedifsn.bloco0.Registro0100;

import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Gera o arquivo do SEDIF-SN (DeSTDA) da filial da sessao para o periodo informado: identificação da empresa (0000),
 * responsável (0005), perfil (0030, dos parâmetros SEDIF-SN da filial) e contabilista (0100) vêm do cadastro da filial;
 * as críticas dos registros interrompem a geração.
 */
public class SedifSnRN {

	/**
	 * Created with new on the first call rather than taken from PoolRegraNegocio. No state is kept
	 * between runs, because each run gets its own model.
	 */
	private static SedifSnRN instance;

	public static SedifSnRN getInstance() {
		if (instance == null) {
			instance = new SedifSnRN();
		}
		return instance;
	}

	public Remessa gerarSedifSn(LocalDate dataInicial, LocalDate dataFinal, String nomeArquivo, FinalidadeArquivo finalidadeArquivo, Sessao sessao)
			throws UnicoMensagemUsuarioException {
		GeradorSedifSnModel model = new GeradorSedifSnModel();
		model.setSessao(sessao);
		model.setFilial(sessao.getFilial());
		model.setDataInicial(dataInicial);
		model.setDataFinal(dataFinal);
		model.setNomeArquivo(nomeArquivo);
		model.setFinalidadeArquivo(finalidadeArquivo);

		// Each step reads the branch from the model and sets only its own record, so all of them
		// must run before ArquivoSedifSn reads the model. A session without a branch fails in the
		// first step.
		processarInformacoesDaEmpresa(model);
		processarInscricoesSubstituto(model);
		processarResponsavel(model);
		processarPerfil(model);
		processarContador(model);

		// verificarCriticas runs after gerarArquivo, so it sees every problem in excecoesArquivo
		// at that point. When it throws, the built file is dropped and no Remessa is returned.
		ArquivoSedifSn arquivo = new ArquivoSedifSn(model);
		arquivo.gerarArquivo();
		verificarCriticas(model);

		Malote malote = new Malote();
		malote.inclui(nomeArquivo, arquivo.getBaos());
		malote.fecha();
		return new Remessa(malote);
	}

	/** Registro 0000: identificação da filial e do período. */
	private void processarInformacoesDaEmpresa(GeradorSedifSnModel model) {
		Filial filial = model.getFilial();

		Registro0000 registro0000 = new Registro0000();
		// UF and municipality come from the branch's ids and stay null when those ids are missing
		// or unknown.
		registro0000.setVersao(XorStringDecoderB.decode(""));
		registro0000.setFinalidadeArquivo(model.getFinalidadeArquivo());
		registro0000.setDataInicial(model.getDataInicial());
		registro0000.setDataFinal(model.getDataFinal());
		registro0000.setNomeEmpresarial(filial.getRazaoSocialCompleta());
		registro0000.setCnpj(filial.getCnpj());
		registro0000.setUf(getUf(filial.getIdEstado()));
		registro0000.setInscricaoEstadual(filial.getInscricaoEstadual());
		registro0000.setCodigoMunicipio(getCodigoIBGE(filial.getIdCidade()));
		registro0000.setInscricaoMunicipal(filial.getInscricaoMunicipal());
		registro0000.setSuframa(filial.getSuframa());
		model.setRegistro0000(registro0000);
	}

	/** Registro 0002: uma inscrição estadual de substituto tributário da filial por UF (como o 0015 do SPED Fiscal). */
	private void processarInscricoesSubstituto(GeradorSedifSnModel model) {
		List<InscricaoEstadualContribuinteSubstituto> inscricoes = InscricaoEstadualContribuinteSubstitutoCommonRN.getInstance()
				.buscaListaPorFilial(model.getFilial().getId());
		// A null list adds no 0002 records, the same as an empty one. Each inscription gives one
		// record in list order, and an unknown UF is kept as null rather than skipped.
		if (inscricoes == null) {
			return;
		}
		for (InscricaoEstadualContribuinteSubstituto inscricao : inscricoes) {
			Registro0002 registro0002 = new Registro0002();
			registro0002.setUf(getUf(inscricao.getIdEstado()));
			registro0002.setInscricaoEstadualSubstituto(inscricao.getInscricaoEstadual());
			model.getLista0002().add(registro0002);
		}
	}

	/** Registro 0005: o signatário da filial (um e apenas um) com o endereço da filial. */
	private void processarResponsavel(GeradorSedifSnModel model) {
		Filial filial = model.getFilial();
		List<Signatario> signatarios = SignatarioCommonRN.getInstance().buscaPorIdFilial(filial.getId());
		// No signatory and several signatories are recorded as the same problem, and registro0005
		// stays null. verificarCriticas then rejects the run.
		if (Util.listNullOrEmpty(signatarios) || signatarios.size() > 1) {
			model.getExcecoesArquivo().add(new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			return;
		}
		Signatario signatario = signatarios.get(0);

		Registro0005 registro0005 = new Registro0005();
		registro0005.setNomeResponsavel(signatario.getNome());
		registro0005.setCodigoAssinante(signatario.getIdentificacaoSignatario() != null ? signatario.getIdentificacaoSignatario().getId() : null);
		registro0005.setCpfResponsavel(signatario.getCpf());
		// Address and contact fields come from the branch, not from the signatory.
		registro0005.setCep(filial.getCep());
		registro0005.setEndereco(filial.getEndereco());
		registro0005.setNumero(filial.getNumero());
		registro0005.setComplemento(filial.getComplemento());
		registro0005.setBairro(filial.getBairro());
		registro0005.setFone(filial.getTelefone());
		registro0005.setEmail(filial.getEmail());
		model.setRegistro0005(registro0005);
	}

	/** Registro 0030: o perfil do contribuinte, dos parâmetros SEDIF-SN da filial (sem parâmetros gravados, uma crítica). */
	private void processarPerfil(GeradorSedifSnModel model) {
		ParametroSedifSn parametro = model.getFilial().getParametroSedifSn();
		if (parametro == null) {
			model.getExcecoesArquivo().add(new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			return;
		}
		Registro0030 registro0030 = new Registro0030();
		// Enum parameters pass through unchanged. The EnumSimNao flags become booleans through
		// isSim, so a null flag counts as no.
		registro0030.setEntradaDados(parametro.getEntradaDados());
		registro0030.setDocumentoContido(parametro.getDocumentoContido());
		registro0030.setExigibilidadeISS(parametro.getExigibilidadeISS());
		registro0030.setExigibilidadeICMS(parametro.getExigibilidadeICMS());
		registro0030.setExigibilidadeImpressaoDocumentos(isSim(parametro.getExigibilidadeImpDoc()));
		registro0030.setExigibilidadeUtilizacaoDocumentos(isSim(parametro.getExigibilidadeUtiDoc()));
		registro0030.setExigibilidadeLivroCombustiveis(isSim(parametro.getExigibilidadeLivroComb()));
		registro0030.setExigibilidadeRegistroVeiculos(isSim(parametro.getExigibilidadeRegVeic()));
		registro0030.setExigibilidadeRegistroInventario(isSim(parametro.getExigibilidadeRegInvent()));
		registro0030.setEscrituracaoContabil(parametro.getEscrituracaoContabil());
		registro0030.setOperacoesISS(isSim(parametro.getOperacoesISS()));
		registro0030.setRetencaoISS(isSim(parametro.getRetencaoISS()));
		registro0030.setOperacoesICMS(isSim(parametro.getOperacoesICMS()));
		registro0030.setOperacoesICMSST(isSim(parametro.getOperacoesICMSST()));
		registro0030.setOperacoesAntecipacaoICMS(isSim(parametro.getOperacoesAntecipacaoICMS()));
		registro0030.setOperacoesIPI(isSim(parametro.getOperacoesIPI()));
		registro0030.setApresentacaoRegistroInventario(isSim(parametro.getApresentacaoRegInvent()));
		model.setRegistro0030(registro0030);
	}

	private static boolean isSim(EnumSimNao valor) {
		// Calling equals on the constant makes a null value false instead of throwing.
		return EnumSimNao.SIM.equals(valor);
	}

	/** Registro 0100: o contabilista cadastrado na filial. */
	private void processarContador(GeradorSedifSnModel model) {
		FilialContador contador = model.getFilial().getContador();
		// An accountant is optional: without one, no 0100 is built and, unlike a missing signatory
		// or missing parameters, nothing is recorded as a problem.
		if (contador == null) {
			return;
		}
		Registro0100 registro0100 = new Registro0100();
		registro0100.setNome(contador.getNome());
		registro0100.setCnpj(contador.getCnpj());
		registro0100.setCpf(contador.getCpf());
		registro0100.setCrc(contador.getCrc());
		registro0100.setEmail(contador.getEmail());
		Endereco endereco = contador.getEndereco();
		// Without an address, only the identification fields are filled; address, UF and
		// municipality stay unset.
		if (endereco != null) {
			registro0100.setCep(endereco.getCep());
			registro0100.setEndereco(endereco.getEndereco());
			registro0100.setNumero(endereco.getNumero());
			registro0100.setComplemento(endereco.getComplemento());
			registro0100.setBairro(endereco.getBairro());
			registro0100.setUf(getUf(endereco.getIdEstado()));
			registro0100.setCodigoMunicipio(getCodigoIBGE(endereco.getIdCidade()));
		}
		model.setRegistro0100(registro0100);
	}

	/** As críticas juntadas na geração impedem a entrega do arquivo. */
	private void verificarCriticas(GeradorSedifSnModel model) throws SedifSnException {
		// An empty list returns normally. Otherwise the messages are joined with
		// Util.lineSeparator in the order recorded, so problems A and B give A, separator, B, and
		// are thrown as one SedifSnException tied to the base record class.
		if (model.getExcecoesArquivo().isEmpty()) {
			return;
		}
		StringBuilder mensagem = new StringBuilder();
		for (UnicoException critica : model.getExcecoesArquivo()) {
			if (mensagem.length() > 0) {
				mensagem.append(Util.lineSeparator);
			}
			mensagem.append(critica.getMessage());
		}
		throw new SedifSnException(XorStringDecoderB.decode(""), RegistroSedifSn.class, mensagem.toString());
	}

	private String getUf(Long idEstado) {
		Estado estado;
		// Null and 0 skip the query, and an id with no Estado found also gives null. The
		// assignment inside the condition runs only after the id check passes.
		if (Util.longNullOuZero(idEstado) || (estado = EstadoCommonRN.getInstance().buscarPorId(idEstado)) == null) {
			return null;
		}
		return estado.getCodigo();
	}

	private Long getCodigoIBGE(Long idCidade) {
		Cidade cidade;
		// Same pattern as getUf, for cities, returning the city's stored IBGE code.
		if (Util.longNullOuZero(idCidade) || (cidade = CidadeCommonRN.getInstance().buscarPorId(idCidade)) == null) {
			return null;
		}
		return cidade.getCodigoIBGE();
	}
}
