/*
 * Builds a D100 transport-document register and keeps its children: D101 difal, D130 lines, D190
 * analytic totals keyed by CFOP, and D195 observations keyed by a caller's string. The generic
 * document fields come from RegistroDocumentoFiscal; this class adds the CT-e type, the referenced
 * key, the municipalities and the series-padding switch. getLayout picks a short or a full field
 * sequence from the document situation. The same class serves the EFD-Contribuições variant, which
 * drops the two trailing municipality fields. Child registers are held but not written by this
 * layout.
 */
package br.telnerio.commons.sped.fiscal.blocod;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCte;
import br.telnerio.commons.sped.contribuicoes.CacheContadorRegistro;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoDPisCofins;
import br.telnerio.commons.sped.fiscal.IndicadorFrete;
import br.telnerio.commons.sped.fiscal.RegistroDocumentoFiscal;
import br.telnerio.commons.sped.fiscal.RegistroObservacaoLancamentoFiscal;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.SituacaoDocumentoFiscal;
import br.telnerio.commons.sped.fiscal.TipoEmitente;
import br.telnerio.commons.sped.fiscal.TipoOperacao;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "D100", descricao = "")
public class RegistroD100 extends RegistroDocumentoFiscal {

	public static final long serialVersionUID = -6740120906535618507L;

	/**
	 * A primitive long, so zero means not informed, and the layout then prints an empty field.
	 */
	private long codigoMunicipioOrigem;
	private long codigoMunicipioDestino;
	private TipoCte tipoCTe;
	/**
	 * Built empty with the instance and reached only through its getter; callers put and read D190
	 * totals by CFOP key.
	 */
	private Map<String, RegistroD190> cfopsD190 = new HashMap<>();
	private String chaveCTeReferenciado;
	private String codigoInformacaoComplementarCTe;
	private Long idEstadoTomador;
	private RegistroD101 difal;
	/**
	 * The setter swaps in the caller's list, so later changes through that list show here too.
	 */
	private List<RegistroD130> listaD130 = new ArrayList<>();
	private Map<String, RegistroD195> mapD195 = new HashMap<>();
	/**
	 * Fixed at construction; when false the series is never padded whatever the model says.
	 */
	private boolean formatarSerie;

	public RegistroD100(boolean formatarSerie) {
		this.formatarSerie = formatarSerie;
	}

	public long getCodigoMunicipioOrigem() {
		return codigoMunicipioOrigem;
	}

	public void setCodigoMunicipioOrigem(long codigoMunicipioOrigem) {
		this.codigoMunicipioOrigem = codigoMunicipioOrigem;
	}

	public long getCodigoMunicipioDestino() {
		return codigoMunicipioDestino;
	}

	public void setCodigoMunicipioDestino(long codigoMunicipioDestino) {
		this.codigoMunicipioDestino = codigoMunicipioDestino;
	}

	public TipoCte getTipoCTe() {
		return tipoCTe;
	}

	public void setTipoCTe(TipoCte tipoCTe) {
		this.tipoCTe = tipoCTe;
	}

	public Map<String, RegistroD190> getCfopsD190() {
		return cfopsD190;
	}

	public String getChaveCTeReferenciado() {
		return chaveCTeReferenciado;
	}

	public void setChaveCTeReferenciado(String chaveCTeReferenciado) {
		this.chaveCTeReferenciado = chaveCTeReferenciado;
	}

	public String getCodigoInformacaoComplementarCTe() {
		return codigoInformacaoComplementarCTe;
	}

	public void setCodigoInformacaoComplementarCTe(String codigoInformacaoComplementarCTe) {
		this.codigoInformacaoComplementarCTe = codigoInformacaoComplementarCTe;
	}

	public Long getIdEstadoTomador() {
		return idEstadoTomador;
	}

	public void setIdEstadoTomador(Long idEstadoTomador) {
		this.idEstadoTomador = idEstadoTomador;
	}

	public RegistroD101 getDifal() {
		return difal;
	}

	public void setDifal(RegistroD101 difal) {
		this.difal = difal;
	}

	public List<RegistroD130> getListaD130() {
		return listaD130;
	}

	public void setListaD130(List<RegistroD130> listaD130) {
		this.listaD130 = listaD130;
	}

	public Map<String, RegistroD195> getMapD195() {
		return mapD195;
	}

	@Override
	public Class<? extends RegistroObservacaoLancamentoFiscal> getClasseObservacaoFiscal() {
		return RegistroD195.class;
	}

	@Override
	public void addRegistroObservacaoFiscal(String chave, RegistroObservacaoLancamentoFiscal registroObservacaoFiscal) {
		// The cast accepts only RegistroD195 and throws ClassCastException for any other
		// observation type; a repeated key replaces the earlier entry.
		mapD195.put(chave, (RegistroD195) registroObservacaoFiscal);
	}

	@Override
	public String getSerieDocumento() {
		String serie = super.getSerieDocumento();
		// Padding needs all four conditions: the switch, a non-null series, a model flagged by
		// isFormatarSerieC100, and fewer than three characters.
		if (formatarSerie && serie != null && getModelo() != null && getModelo().isFormatarSerieC100() && serie.length() < 3) {
			// A series such as "1" goes through Util.zeroEsquerda with width 3; a series of three
			// or more characters is returned unchanged.
			serie = Util.zeroEsquerda(serie, 3);
		}
		return serie;
	}

	/**
	 * COD_INF: the code kept for the CT-e, else the 0450 code given under the document's id
	 * when the document carries a complementary text.
	 */
	private Object getCodigoInformacaoComplementarLayout() {
		// A CT-e code, when present, wins over any complementary text stored on the document.
		if (!Util.stringNullOrEmpty(getCodigoInformacaoComplementarCTe())) {
			return getCodigoInformacaoComplementarCTe();
		}
		// The trim check also rejects text made only of spaces, so such a document prints no code.
		if (getIdNotaFiscal() == null || Util.stringNullOrEmpty(getDescricaoInformacaoComplementar())
				|| getDescricaoInformacaoComplementar().trim().isEmpty()) {
			return null;
		}
		// The code is looked up in the shared cache under the document id; the 0450 entry must
		// already be registered there.
		return CacheContadorRegistro.getInstance().getRegistro(getIdNotaFiscal());
	}

	/**
	 * COD_MUN_ORIG and COD_MUN_DEST close the register in the EFD ICMS/IPI layout only;
	 * the EFD-Contribuicoes D100 ends at COD_CTA.
	 */
	protected boolean isInformaMunicipios() {
		return !(this instanceof RegistroBlocoDPisCofins);
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		// A null situation, a taxed one and INVALIDO all take the full branch; only a known
		// non-taxed situation other than INVALIDO takes the short branch.
		boolean semValores = getSituacaoDocumento() != null && !getSituacaoDocumento().isTributa()
				&& getSituacaoDocumento() != SituacaoDocumentoFiscal.INVALIDO;
		appendString(sb, getRegistro());
		appendEnum(sb, getTipoOperacao());
		appendEnum(sb, getTipoEmitente());
		if (semValores) {
			// cancelled, denied or voided numbering: REG, IND_OPER, IND_EMIT, COD_MOD, COD_SIT, SER, NUM_DOC and CHV_CTE only
			appendString(sb, "");
			appendString(sb, getModelo() != null ? getModelo().getModeloSpedFiscal() : "");
			appendEnum(sb, getSituacaoDocumento());
			appendString(sb, getSerieDocumento());
			// The subseries is blanked here even when the instance holds one.
			appendString(sb, "");
			appendString(sb, getNumeroDocumento());
			appendString(sb, getChaveNFE());
			// Thirteen blanks match the thirteen fields the full branch writes from DT_DOC up to
			// COD_CTA.
			for (int i = 0; i < 13; i++) {
				appendString(sb, "");
			}
			// The municipality blanks keep the short line as long as the full one in the layout
			// that carries them.
			if (isInformaMunicipios()) {
				appendString(sb, "");
				appendString(sb, "");
			}
		} else {
			appendString(sb, getCodigoEntidade());
			appendString(sb, getModelo() != null ? getModelo().getModeloSpedFiscal() : "");
			appendEnum(sb, getSituacaoDocumento());
			appendString(sb, getSerieDocumento());
			appendString(sb, getSubserie());
			appendString(sb, getNumeroDocumento());
			appendString(sb, getChaveNFE());
			appendData(sb, getDataEmissao());
			appendData(sb, getDataEntradaSaida());
			// CT-e type and referenced key sit between the dates and the amounts, as the full
			// sequence requires.
			appendEnum(sb, getTipoCTe());
			appendString(sb, getChaveCTeReferenciado());
			appendNumero(sb, getValorTotalDocumento(), 2);
			appendNumero(sb, getValorDesconto(), 2);
			appendEnum(sb, getIndicadorFrete());
			appendNumero(sb, getValorTotalPrestacaoServico(), 2);
			appendNumero(sb, getValorBaseICMS(), 2);
			appendNumero(sb, getValorICMS(), 2);
			appendNumero(sb, getValorNaoTributado(), 2);
			appendString(sb, getCodigoInformacaoComplementarLayout());
			appendString(sb, getCodigoConta());
			if (isInformaMunicipios()) {
				// Zero prints as an empty field, so municipality code 0 can never be written.
				appendString(sb, getCodigoMunicipioOrigem() != 0 ? String.valueOf(getCodigoMunicipioOrigem()) : "");
				appendString(sb, getCodigoMunicipioDestino() != 0 ? String.valueOf(getCodigoMunicipioDestino()) : "");
			}
		}
		appendFim(sb);
		return sb.toString();
	}
}
