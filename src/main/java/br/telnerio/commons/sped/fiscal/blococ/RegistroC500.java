/*
 * Models a C500 line for utility bills (electricity, gas, water and the electronic electricity
 * note) and writes it with getLayout, taking most values from RegistroDocumentoFiscal. It keeps
 * C590 analytic summaries and C195 observations in string-keyed maps. addRegistroObservacaoFiscal
 * casts each observation to RegistroC195, which matches what getClasseObservacaoFiscal reports.
 * getLayout decides for each document whether the participant and value fields carry data or stay
 * empty. It appends the later field groups only when is2020() and is2023() hold, so the line grows
 * wider with the generation period.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.sped.contribuicoes.CacheContadorRegistro;
import br.telnerio.commons.sped.fiscal.RegistroDocumentoFiscal;
import br.telnerio.commons.sped.fiscal.RegistroObservacaoLancamentoFiscal;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "C500", descricao = "")
public class RegistroC500 extends RegistroDocumentoFiscal implements RegistroBlocoC {

	public static final long serialVersionUID = -6454806510076607960L;

	/**
	 * A read-only list of the four models this register covers; any attempt to add to it throws
	 * UnsupportedOperationException.
	 */
	public static final Collection<ModeloNotaFiscal> MODELOS_C500 =
			Collections.unmodifiableCollection(Arrays.asList(ModeloNotaFiscal.NOTA_FISCAL_ENERGIA_ELETRICA,
					ModeloNotaFiscal.NOTA_FISCAL_CONTA_FORNC_GAS,
					ModeloNotaFiscal.NOTA_FISCAL_CONTA_FORNC_AGUA,
					ModeloNotaFiscal.NOTA_FISCAL_ENERGIA_ELETRICA_ELETRONICA));

	private Map<String, RegistroC590> cfopsC590 = new HashMap<>();
	private Map<String, RegistroC195> registrosC195 = new HashMap<>();

	public Map<String, RegistroC590> getCfopsC590() {
		return cfopsC590;
	}

	public Map<String, RegistroC195> getRegistrosC195() {
		return registrosC195;
	}

	public RegistroC590 getCfopC590(String chave) {
		return cfopsC590.get(chave);
	}

	public void addCfopC590(String chave, RegistroC590 registro) {
		cfopsC590.put(chave, registro);
	}

	@Override
	public Class<? extends RegistroObservacaoLancamentoFiscal> getClasseObservacaoFiscal() {
		return RegistroC195.class;
	}

	@Override
	public void addRegistroObservacaoFiscal(String chave, RegistroObservacaoLancamentoFiscal registroObservacaoFiscal) {
		// The cast throws ClassCastException for any other observation type, and a repeated key
		// replaces the earlier entry.
		registrosC195.put(chave, (RegistroC195) registroObservacaoFiscal);
	}

	/** Código da informação complementar (0450), guardada sob o id da nota quando a nota a traz. */
	private Integer getCodigoInformacaoComplementar() {
		// Returns null, which leaves the field empty, when there is no note id or when the
		// description is null or blank; in those cases the cache is not consulted.
		if (getIdNotaFiscal() == null || getDescricaoInformacaoComplementar() == null
				|| getDescricaoInformacaoComplementar().trim().isEmpty()) {
			return null;
		}
		// Otherwise the code is looked up in the shared CacheContadorRegistro under the note id.
		return CacheContadorRegistro.getInstance().getRegistro(getIdNotaFiscal());
	}

	/** Campos 34 a 40 (documento referenciado, energia injetada, outras deduções), exigidos a partir de 2023. */
	private boolean is2023() {
		// True when the final generation date is on or after 1 January 2023; a null date counts as
		// earlier.
		return getDataFinalGeracao() != null && getDataFinalGeracao().compareTo(DataHoraFactory.of(2023, 1, 1)) >= 0;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		// A missing situation counts as taxed, so values are written unless the situation reports
		// isTributa() as false.
		boolean documentoTributado = getSituacaoDocumento() == null || getSituacaoDocumento().isTributa();
		appendString(sb, getRegistro());
		appendString(sb, getTipoOperacao() != null ? getTipoOperacao().getId() : null);
		appendString(sb, getTipoEmitente() != null ? getTipoEmitente().getId() : null);
		if (documentoTributado) {
			// Documentos cancelados, denegados ou inutilizados nao informam o participante nem os valores
			appendString(sb, getCodigoEntidade());
		} else {
			appendString(sb, "");
		}
		appendString(sb, getModelo() != null ? getModelo().getModeloSpedFiscal() : null);
		appendString(sb, getSituacaoDocumento() != null ? getSituacaoDocumento().getId() : null);
		appendString(sb, getSerieDocumento());
		appendString(sb, getSubserie());
		appendString(sb, documentoTributado ? getCodigoConsumo() : "");
		appendString(sb, getNumeroDocumento());
		appendData(sb, getDataEmissao());
		if (documentoTributado) {
			appendData(sb, getDataEntradaSaida());
			appendNumero(sb, getValorTotalDocumento(), 2);
			appendNumero(sb, getValorDesconto(), 2);
			appendNumero(sb, getValorTotalPrestacaoServico(), 2);
			appendNumero(sb, getValorNaoTributado(), 2);
			appendString(sb, "");
			appendNumero(sb, getValorOutrasDespesas(), 2);
			appendNumero(sb, getValorBaseICMS(), 2);
			appendNumero(sb, getValorICMS(), 2);
			appendNumero(sb, getValorBaseICMSSubistituicao(), 2);
			appendNumero(sb, getValorICMSSubistituicao(), 2);
			// Null when there is no complementary description, which leaves this field empty.
			appendString(sb, getCodigoInformacaoComplementar());
			if (isEnviarDadosPisCofinsSpedFiscal()) {
				appendNumero(sb, getValorPIS(), 2);
				appendNumero(sb, getValorCofins(), 2);
			} else {
				appendString(sb, "");
				appendString(sb, "");
			}
			appendString(sb, getTipoLigacao());
			appendString(sb, getTipoTensao());
		} else {
			// Sixteen empty fields, numbers 12 to 27, stand for the sixteen appends of the taxed
			// branch. Changing either side without the other shifts every later field.
			for (int campo = 12; campo <= 27; campo++) {
				appendString(sb, "");
			}
		}
		// Fields 28 to 33: the key, three fields that are always empty, the city code and the
		// account.
		if (is2020()) {
			appendString(sb, getChaveNFE());
			appendString(sb, "");
			appendString(sb, "");
			appendString(sb, "");
			// The city code is written only for a taxed document with a positive code; a zero,
			// negative or missing code gives null.
			appendString(sb, documentoTributado && getCodigoIbgeCidadeNotaFiscal() != null && getCodigoIbgeCidadeNotaFiscal() > 0
					? getCodigoIbgeCidadeNotaFiscal() : null);
			appendString(sb, documentoTributado ? getCodigoConta() : "");
			if (is2023()) {
				// Fields 34 to 40 are always empty; they are appended only so the line reaches
				// field 40.
				for (int campo = 34; campo <= 40; campo++) {
					appendString(sb, "");
				}
			}
		}
		appendFim(sb);
		return sb.toString();
	}
}
