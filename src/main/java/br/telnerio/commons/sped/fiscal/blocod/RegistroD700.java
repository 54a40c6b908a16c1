/*
 * Writes one document line for block D and carries the document's children: analytic records in
 * cfopsD730 and observation records in registrosD195, both keyed by caller-chosen strings.
 * getLayout decides once whether the document is taxed and then emits one of two field sequences
 * of equal length. The complementary-information code is read from the shared
 * CacheContadorRegistro, so it reflects whatever that cache holds for the note id when getLayout
 * runs.
 */
package br.telnerio.commons.sped.fiscal.blocod;

import br.telnerio.commons.sped.contribuicoes.CacheContadorRegistro;
import br.telnerio.commons.sped.fiscal.FaturamentoNFCom;
import br.telnerio.commons.sped.fiscal.FinalidadeNFCom;
import br.telnerio.commons.sped.fiscal.RegistroDocumentoFiscal;
import br.telnerio.commons.sped.fiscal.RegistroObservacaoLancamentoFiscal;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.util.HashMap;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "D700", descricao = "")
public class RegistroD700 extends RegistroDocumentoFiscal {

	public static final long serialVersionUID = 5108725004019817974L;

	private FaturamentoNFCom faturamento;
	private FinalidadeNFCom finalidade;
	/**
	 * HashMap keyed by the caller's string; adding under an existing key replaces the earlier
	 * record.
	 */
	private Map<String, RegistroD730> cfopsD730 = new HashMap<>();
	private Map<String, RegistroD195> registrosD195 = new HashMap<>();

	public FaturamentoNFCom getFaturamento() {
		return faturamento;
	}

	public void setFaturamento(FaturamentoNFCom faturamento) {
		this.faturamento = faturamento;
	}

	public FinalidadeNFCom getFinalidade() {
		return finalidade;
	}

	public void setFinalidade(FinalidadeNFCom finalidade) {
		this.finalidade = finalidade;
	}

	public Map<String, RegistroD730> getCfopsD730() {
		return cfopsD730;
	}

	public Map<String, RegistroD195> getRegistrosD195() {
		return registrosD195;
	}

	public RegistroD730 getCfop(String chave) {
		return cfopsD730.get(chave);
	}

	public void addCfop(String chave, RegistroD730 registro) {
		cfopsD730.put(chave, registro);
	}

	@Override
	public Class<? extends RegistroObservacaoLancamentoFiscal> getClasseObservacaoFiscal() {
		return RegistroD195.class;
	}

	/**
	 * The cast means only RegistroD195 instances, the type named by getClasseObservacaoFiscal, can
	 * be stored; any other type throws ClassCastException.
	 */
	@Override
	public void addRegistroObservacaoFiscal(String chave, RegistroObservacaoLancamentoFiscal registroObservacaoFiscal) {
		registrosD195.put(chave, (RegistroD195) registroObservacaoFiscal);
	}

	/** Código da informação complementar (0450), guardada sob o id da nota quando a nota a traz. */
	private Integer getCodigoInformacaoComplementar() {
		// No lookup happens without a note id or with a null or blank description, so a note with
		// no complementary text yields null.
		if (getIdNotaFiscal() == null || getDescricaoInformacaoComplementar() == null
				|| getDescricaoInformacaoComplementar().trim().isEmpty()) {
			return null;
		}
		return CacheContadorRegistro.getInstance().getRegistro(getIdNotaFiscal());
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		// A null situation counts as taxed, so a document with no situation gets all its values
		// written.
		boolean documentoTributado = getSituacaoDocumento() == null || getSituacaoDocumento().isTributa();
		appendString(sb, getRegistro());
		appendEnum(sb, getTipoOperacao());
		appendEnum(sb, getTipoEmitente());
		// cancelled, denied or voided numbering: no participant and no values
		appendString(sb, documentoTributado ? getCodigoEntidade() : "");
		appendString(sb, getModelo() != null ? getModelo().getModeloSpedFiscal() : "");
		appendEnum(sb, getSituacaoDocumento());
		appendString(sb, getSerieDocumento());
		appendString(sb, getNumeroDocumento());
		appendData(sb, getDataEmissao());
		if (documentoTributado) {
			appendData(sb, getDataEntradaSaida());
			appendNumero(sb, getValorTotalDocumento(), 2);
			appendNumero(sb, getValorDesconto(), 2);
			appendNumero(sb, getValorTotalPrestacaoServico(), 2);
			appendNumero(sb, getValorNaoTributado(), 2);
			// VL_TERC
			appendString(sb, "");
			appendNumero(sb, getValorOutrasDespesas(), 2);
			appendNumero(sb, getValorBaseICMS(), 2);
			appendNumero(sb, getValorICMS(), 2);
			appendString(sb, getCodigoInformacaoComplementar());
			if (isEnviarDadosPisCofinsSpedFiscal()) {
				appendNumero(sb, getValorPIS(), 2);
				appendNumero(sb, getValorCofins(), 2);
			} else {
				appendString(sb, "");
				appendString(sb, "");
			}
			appendString(sb, getChaveNFE());
			appendEnum(sb, getFinalidade());
			appendEnum(sb, getFaturamento());
			// COD_MOD_DOC_REF, CHV_DOCe_REF, HASH_DOC_REF, SER_DOC_REF, NUM_DOC_REF and MES_DOC_REF
			for (int campo = 25; campo <= 30; campo++) {
				appendString(sb, "");
			}
			// A null or zero city code writes an empty field rather than 0.
			appendString(sb, getCodigoIbgeCidadeNotaFiscal() != null && getCodigoIbgeCidadeNotaFiscal() != 0
					? getCodigoIbgeCidadeNotaFiscal().toString() : "");
			// DED
			appendString(sb, "");
		} else {
			// Positions 10 to 21 stay empty, the key alone fills 22 and positions 23 to 32 stay
			// empty, matching the taxed branch's count.
			for (int campo = 10; campo <= 21; campo++) {
				appendString(sb, "");
			}
			appendString(sb, getChaveNFE());
			for (int campo = 23; campo <= 32; campo++) {
				appendString(sb, "");
			}
		}
		appendFim(sb);
		return sb.toString();
	}
}
