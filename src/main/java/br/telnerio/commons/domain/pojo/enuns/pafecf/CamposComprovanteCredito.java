/*
 * Fields of a credit voucher, each keyed by a String id and marked by whether its value varies
 * from one instalment to the next. The flag is read through isVariaPorParcela. in lets a caller
 * test a field against any group of these constants.
 */
package br.telnerio.commons.domain.pojo.enuns.pafecf;

import java.util.Arrays;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum CamposComprovanteCredito implements AbstractEnum<String> {

	/**
	 * The instalment start and end markers carry false like the fixed fields, so the flag alone
	 * does not single them out; a caller has to compare against the constants, for example with
	 * in.
	 */
	INICIO_IMPRESSAO_PARCELAS(XorStringDecoderA.decode(""), false),
	FIM_IMPRESSAO_PARCELAS(XorStringDecoderA.decode(""), false),
	/**
	 * CODIGO_BARRA through ENCARGOS_FINANCEIROS, six consecutive constants, are the only ones with
	 * variaPorParcela true.
	 */
	CODIGO_BARRA(XorStringDecoderA.decode(""), true),
	DOCUMENTO(XorStringDecoderA.decode(""), true),
	VENCIMENTO_DOCUMENTO(XorStringDecoderA.decode(""), true),
	VALOR_DOCUMENTO(XorStringDecoderA.decode(""), true),
	PARCELA(XorStringDecoderA.decode(""), true),
	ENCARGOS_FINANCEIROS(XorStringDecoderA.decode(""), true),
	CODIGO_FILIAL(XorStringDecoderA.decode(""), false),
	RAZAO_FILIAL(XorStringDecoderA.decode(""), false),
	CNPJ_FILIAL(XorStringDecoderA.decode(""), false),
	NOME_FILIAL(XorStringDecoderA.decode(""), false),
	TELEFONE_FILIAL(XorStringDecoderA.decode(""), false),
	ENDERECO_FILIAL(XorStringDecoderA.decode(""), false),
	NUMERO_ENDERECO_FILIAL(XorStringDecoderA.decode(""), false),
	CIDADE_FILIAL(XorStringDecoderA.decode(""), false),
	ESTADO_FILIAL(XorStringDecoderA.decode(""), false),
	IE_FILIAL(XorStringDecoderA.decode(""), false),
	CEP_FILIAL(XorStringDecoderA.decode(""), false),
	COO_OPERACAO(XorStringDecoderA.decode(""), false),
	CONDICAO_PAGAMENTO_OPERACAO(XorStringDecoderA.decode(""), false),
	CODIGO_USUARIO(XorStringDecoderA.decode(""), false),
	NOME_USUARIO(XorStringDecoderA.decode(""), false),
	DATA(XorStringDecoderA.decode(""), false),
	FINALIZADORES_OPERACAO(XorStringDecoderA.decode(""), false),
	VALORES_FINALIZADORES_OPERACAO(XorStringDecoderA.decode(""), false),
	NOME_VENDEDOR(XorStringDecoderA.decode(""), false),
	CODIGO_CLIENTE(XorStringDecoderA.decode(""), false),
	RAZAO_CLIENTE(XorStringDecoderA.decode(""), false),
	NOME_CLIENTE(XorStringDecoderA.decode(""), false),
	CPF_CNPJ_CLIENTE(XorStringDecoderA.decode(""), false),
	RG_CLIENTE(XorStringDecoderA.decode(""), false),
	ENDERECO_CLIENTE(XorStringDecoderA.decode(""), false),
	NUMERO_ENDERECO_CLIENTE(XorStringDecoderA.decode(""), false),
	CEP_CLIENTE(XorStringDecoderA.decode(""), false),
	EMAIL_CLIENTE(XorStringDecoderA.decode(""), false),
	CIDADE_CLIENTE(XorStringDecoderA.decode(""), false),
	ESTADO_DO_CLIENTE(XorStringDecoderA.decode(""), false),
	TELEFONE_CLIENTE(XorStringDecoderA.decode(""), false),
	LIMITE_CREDITO_CLIENTE(XorStringDecoderA.decode(""), false),
	LIMITE_CREDITO_DISPONIVEL_CLIENTE(XorStringDecoderA.decode(""), false),
	NOME_ENTREGA(XorStringDecoderA.decode(""), false),
	ENDERECO_ENTREGA(XorStringDecoderA.decode(""), false),
	COMPLEMENTO_ENTREGA(XorStringDecoderA.decode(""), false),
	BAIRRO_ENTREGA(XorStringDecoderA.decode(""), false),
	TELEFONE_ENTREGA(XorStringDecoderA.decode(""), false);

	private final String id;
	private final String descricao;
	/**
	 * Fixed per constant at construction and never changed, so every instance of the same field
	 * reports the same value.
	 */
	private final boolean variaPorParcela;

	private CamposComprovanteCredito(String id, boolean variaPorParcela) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.variaPorParcela = variaPorParcela;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public boolean isVariaPorParcela() {
		return variaPorParcela;
	}

	/**
	 * Membership test through List.contains. An empty argument list returns false, and a null
	 * array throws NullPointerException from Arrays.asList. For example,
	 * DOCUMENTO.in(CODIGO_BARRA, DOCUMENTO) is true.
	 */
	public boolean in(CamposComprovanteCredito... valores) {
		return Arrays.asList(valores).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
