/*
 * Builds a D500 register for communication and telecommunication notes. It holds the note items,
 * the D501, D505 and D509 children, the D590 totals keyed by CFOP and the D195 observations.
 * getLayout writes a full line for a taxed or unknown situation and blanks the later fields
 * otherwise. PIS and COFINS are written only when isEnviarDadosPisCofinsSpedFiscal allows it. The
 * child collections are held for other code and are not written here.
 */
package br.telnerio.commons.sped.fiscal.blocod;

import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.sped.contribuicoes.CacheContadorRegistro;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD501;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD505;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD509;
import br.telnerio.commons.sped.fiscal.RegistroDocumentoFiscal;
import br.telnerio.commons.sped.fiscal.RegistroObservacaoLancamentoFiscal;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "D500", descricao = "")
public class RegistroD500 extends RegistroDocumentoFiscal {

	public static final long serialVersionUID = -1619237814198499266L;

	/**
	 * A fixed read-only list of the two note models this register covers.
	 */
	public static final Collection<ModeloNotaFiscal> MODELOS_D500 =
			Collections.unmodifiableCollection(Arrays.asList(ModeloNotaFiscal.NOTA_FISCAL_SERVICO_COMUNICACAO,
					ModeloNotaFiscal.NOTA_FISCAL_SERVICO_TELECOMUNICACAO));

	/**
	 * Not initialised, so getItens returns null until setItens runs.
	 */
	private List<NotaFiscalItem> itens;
	/**
	 * Keyed by Long, unlike the string-keyed CFOP and observation maps.
	 */
	private Map<Long, RegistroD509> registroD509 = new HashMap<>();
	private List<RegistroD501> registroD501 = new ArrayList<>();
	private List<RegistroD505> registroD505 = new ArrayList<>();
	private Map<String, RegistroD590> cfopsD590 = new HashMap<>();
	private Map<String, RegistroD195> registrosD195 = new HashMap<>();

	public List<NotaFiscalItem> getItens() {
		return itens;
	}

	public void setItens(List<NotaFiscalItem> itens) {
		this.itens = itens;
	}

	public Map<Long, RegistroD509> getRegistroD509() {
		return registroD509;
	}

	public List<RegistroD501> getRegistroD501() {
		return registroD501;
	}

	public List<RegistroD505> getRegistroD505() {
		return registroD505;
	}

	public Map<String, RegistroD590> getCfopsD590() {
		return cfopsD590;
	}

	public Map<String, RegistroD195> getRegistrosD195() {
		return registrosD195;
	}

	public RegistroD590 getCfop(String chave) {
		return cfopsD590.get(chave);
	}

	/**
	 * put replaces any D590 already stored under the same key.
	 */
	public void addCfop(String chave, RegistroD590 registro) {
		cfopsD590.put(chave, registro);
	}

	@Override
	public Class<? extends RegistroObservacaoLancamentoFiscal> getClasseObservacaoFiscal() {
		return RegistroD195.class;
	}

	@Override
	public void addRegistroObservacaoFiscal(String chave, RegistroObservacaoLancamentoFiscal registroObservacaoFiscal) {
		// The cast fails for any observation that is not a RegistroD195.
		registrosD195.put(chave, (RegistroD195) registroObservacaoFiscal);
	}

	/** Código da informação complementar (0450), guardada sob o id da nota quando a nota a traz. */
	private Integer getCodigoInformacaoComplementar() {
		// Trimming makes whitespace-only text count as absent, so no code is printed.
		if (getIdNotaFiscal() == null || getDescricaoInformacaoComplementar() == null
				|| getDescricaoInformacaoComplementar().trim().isEmpty()) {
			return null;
		}
		return CacheContadorRegistro.getInstance().getRegistro(getIdNotaFiscal());
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		// Unlike D100, a null situation counts as taxed and gets the full line.
		boolean documentoTributado = getSituacaoDocumento() == null || getSituacaoDocumento().isTributa();
		appendString(sb, getRegistro());
		// The emitter and operation codes come from getId; a null enum reaches appendString as
		// null.
		appendString(sb, getTipoOperacao() != null ? getTipoOperacao().getId() : null);
		appendString(sb, getTipoEmitente() != null ? getTipoEmitente().getId() : null);
		// Documentos cancelados, denegados ou inutilizados nao informam o participante nem os valores
		appendString(sb, documentoTributado ? getCodigoEntidade() : "");
		appendString(sb, getModelo() != null ? getModelo().getModeloSpedFiscal() : null);
		appendString(sb, getSituacaoDocumento() != null ? getSituacaoDocumento().getId() : null);
		appendString(sb, getSerieDocumento());
		appendString(sb, getSubserie());
		appendString(sb, getNumeroDocumento());
		appendData(sb, getDataEmissao());
		if (documentoTributado) {
			appendData(sb, getDataEntradaSaida());
			appendNumero(sb, getValorTotalDocumento(), 2);
			appendNumero(sb, getValorDesconto(), 2);
			appendNumero(sb, getValorTotalPrestacaoServico(), 2);
			appendNumero(sb, getValorNaoTributado(), 2);
			// This blank sits between the non-taxed value and other expenses, keeping later
			// amounts in place.
			appendString(sb, "");
			appendNumero(sb, getValorOutrasDespesas(), 2);
			appendNumero(sb, getValorBaseICMS(), 2);
			appendNumero(sb, getValorICMS(), 2);
			appendString(sb, getCodigoInformacaoComplementar());
			// Two blanks stand in for PIS and COFINS when sending is off, so the line length does
			// not change.
			if (isEnviarDadosPisCofinsSpedFiscal()) {
				appendNumero(sb, getValorPIS(), 2);
				appendNumero(sb, getValorCofins(), 2);
			} else {
				appendString(sb, "");
				appendString(sb, "");
			}
			appendString(sb, getCodigoConta());
			appendString(sb, getTipoAssinante());
		} else {
			// The counter follows field positions with the register code as 1, so 11 to 24 blanks
			// the fourteen fields the taxed branch writes after DT_DOC.
			for (int campo = 11; campo <= 24; campo++) {
				appendString(sb, "");
			}
		}
		appendFim(sb);
		return sb.toString();
	}
}
