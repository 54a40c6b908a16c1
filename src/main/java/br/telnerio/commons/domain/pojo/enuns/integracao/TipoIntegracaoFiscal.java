/*
 * Describes each fiscal-integration provider as an id plus fourteen fixed boolean capability
 * flags, read through is* getters. Callers can decide which fields to ask for and which steps to
 * run without switching on the constant. The flags are set by position in each constant's argument
 * list and never change after the class loads. The description comes from XorStringDecoderA and is
 * also what toString returns.
 */
package br.telnerio.commons.domain.pojo.enuns.integracao;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoIntegracaoFiscal implements AbstractEnum<Integer> {

	/**
	 * Flags follow the constructor's parameter order. FGF, for example, sets informaCodigoCliente,
	 * informaLogin, informaSenha, informaDiretorio and
	 * verificaSeAtualizaTributacaoNfeComTributacaoNFCe to true, and every other flag to false.
	 */
	FGF(0, true, false, false, true, true, false, true, false, false, true, false, false, false, false),
	ESS(1, true, false, false, true, true, false, false, false, false, true, true, false, false, false),
	/**
	 * ALERTA_FISCAL uses a token with aud instead of login and password: informaToken and
	 * informaAud are true, informaLogin and informaSenha are false. It also turns on the CFOP,
	 * PIS/COFINS-entry and desoneration-reason flags.
	 */
	ALERTA_FISCAL(2, false, true, true, false, false, true, false, true, true, false, false, true, true, true),
	IMENDES(3, true, false, false, true, true, true, false, true, true, false, true, true, true, true),
	/**
	 * CTRIBUTARIA_API enables only informaToken, possuiTributacaoNfe and retornaCFOP.
	 */
	CTRIBUTARIA_API(4, false, true, false, false, false, false, false, false, true, false, false, true, false, false);

	private final Integer id;
	private final String descricao;
	private final boolean informaCodigoCliente;
	private final boolean informaToken;
	private final boolean informaAud;
	private final boolean informaLogin;
	private final boolean informaSenha;
	/**
	 * Only ALERTA_FISCAL and IMENDES set this flag.
	 */
	private final boolean utilizaCheckTributacaoFinal;
	private final boolean informaDiretorio;
	private final boolean informaSePodeCadastrarProduto;
	private final boolean possuiTributacaoNfe;
	private final boolean verificaSeAtualizaTributacaoNfeComTributacaoNFCe;
	private final boolean informaSeControlaProdutosEnviados;
	/**
	 * True for ALERTA_FISCAL, IMENDES and CTRIBUTARIA_API; false for FGF and ESS.
	 */
	private final boolean retornaCFOP;
	private final boolean verificaSeAtualizaPisCofinsEntrada;
	private final boolean retornaMotivoDesoneracao;

	/**
	 * All fourteen parameters are plain booleans, so swapping two arguments in a constant still
	 * compiles and silently changes behaviour. A new flag has to be added at the same position in
	 * every constant's list.
	 */
	private TipoIntegracaoFiscal(Integer id, boolean informaCodigoCliente, boolean informaToken, boolean informaAud, boolean informaLogin, boolean informaSenha, boolean utilizaCheckTributacaoFinal, boolean informaDiretorio, boolean informaSePodeCadastrarProduto, boolean possuiTributacaoNfe, boolean verificaSeAtualizaTributacaoNfeComTributacaoNFCe, boolean informaSeControlaProdutosEnviados, boolean retornaCFOP, boolean verificaSeAtualizaPisCofinsEntrada, boolean retornaMotivoDesoneracao) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.informaCodigoCliente = informaCodigoCliente;
		this.informaToken = informaToken;
		this.informaAud = informaAud;
		this.informaLogin = informaLogin;
		this.informaSenha = informaSenha;
		this.utilizaCheckTributacaoFinal = utilizaCheckTributacaoFinal;
		this.informaDiretorio = informaDiretorio;
		this.informaSePodeCadastrarProduto = informaSePodeCadastrarProduto;
		this.possuiTributacaoNfe = possuiTributacaoNfe;
		this.verificaSeAtualizaTributacaoNfeComTributacaoNFCe = verificaSeAtualizaTributacaoNfeComTributacaoNFCe;
		this.informaSeControlaProdutosEnviados = informaSeControlaProdutosEnviados;
		this.retornaCFOP = retornaCFOP;
		this.verificaSeAtualizaPisCofinsEntrada = verificaSeAtualizaPisCofinsEntrada;
		this.retornaMotivoDesoneracao = retornaMotivoDesoneracao;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public boolean isInformaCodigoCliente() {
		return informaCodigoCliente;
	}

	public boolean isInformaToken() {
		return informaToken;
	}

	public boolean isInformaAud() {
		return informaAud;
	}

	public boolean isInformaLogin() {
		return informaLogin;
	}

	public boolean isInformaSenha() {
		return informaSenha;
	}

	public boolean isUtilizaCheckTributacaoFinal() {
		return utilizaCheckTributacaoFinal;
	}

	public boolean isInformaDiretorio() {
		return informaDiretorio;
	}

	public boolean isInformaSePodeCadastrarProduto() {
		return informaSePodeCadastrarProduto;
	}

	public boolean isPossuiTributacaoNfe() {
		return possuiTributacaoNfe;
	}

	public boolean isVerificaSeAtualizaTributacaoNfeComTributacaoNFCe() {
		return verificaSeAtualizaTributacaoNfeComTributacaoNFCe;
	}

	public boolean isInformaSeControlaProdutosEnviados() {
		return informaSeControlaProdutosEnviados;
	}

	public boolean isRetornaCFOP() {
		return retornaCFOP;
	}

	public boolean isVerificaSeAtualizaPisCofinsEntrada() {
		return verificaSeAtualizaPisCofinsEntrada;
	}

	public boolean isRetornaMotivoDesoneracao() {
		return retornaMotivoDesoneracao;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
