/*
 * Extends the fiscal C500 record with the source invoice id, a complementary-information text, the
 * invoice items and its C501, C505 and C509 children, and writes its line from the inherited
 * document fields. The complementary-information position in the line does not hold the text
 * itself. It holds a code that getCodigoInformacaoComplementar reads from the shared
 * CacheContadorRegistro under the invoice id. For that code to appear, whatever stores it in the
 * cache must run before getLayout is called.
 */
package br.telnerio.commons.sped.contribuicoes.blococ;

import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.sped.contribuicoes.CacheContadorRegistro;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoCPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC500;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "C500", descricao = "")
public class RegistroC500Contribuicoes extends RegistroC500 implements RegistroBlocoCPisCofins {

	public static final long serialVersionUID = -3012925756088378208L;

	private Long idNotaFiscal;
	private String descricaoInformacaoComplementar;
	private List<NotaFiscalItem> itens = new ArrayList<>();
	/**
	 * C509 children are keyed by Long, so a second child stored under the same key replaces the
	 * first; C501 and C505 lists keep duplicates and insertion order.
	 */
	private Map<Long, RegistroC509> registroC509 = new HashMap<>();
	private List<RegistroC501> registroC501 = new ArrayList<>();
	private List<RegistroC505> registroC505 = new ArrayList<>();

	public Long getIdNotaFiscal() {
		return idNotaFiscal;
	}

	public void setIdNotaFiscal(Long idNotaFiscal) {
		this.idNotaFiscal = idNotaFiscal;
	}

	public String getDescricaoInformacaoComplementar() {
		return descricaoInformacaoComplementar;
	}

	public void setDescricaoInformacaoComplementar(String descricaoInformacaoComplementar) {
		this.descricaoInformacaoComplementar = descricaoInformacaoComplementar;
	}

	public List<NotaFiscalItem> getItens() {
		return itens;
	}

	public void setItens(List<NotaFiscalItem> itens) {
		this.itens = itens;
	}

	public Map<Long, RegistroC509> getRegistroC509() {
		return registroC509;
	}

	public List<RegistroC501> getRegistroC501() {
		return registroC501;
	}

	public List<RegistroC505> getRegistroC505() {
		return registroC505;
	}

	/** Código da informação complementar (0450), guardada sob o id da nota quando a nota a traz. */
	private Integer getCodigoInformacaoComplementar() {
		// A null id, a null text or a text that is only whitespace returns null without touching
		// the cache. For example, id 42 with text "  " gives null, while id 42 with text "Obs"
		// looks up the key "42".
		if (getIdNotaFiscal() == null || getDescricaoInformacaoComplementar() == null
				|| getDescricaoInformacaoComplementar().trim().isEmpty()) {
			return null;
		}
		return CacheContadorRegistro.getInstance().getRegistro(getIdNotaFiscal().toString());
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoEntidade());
		// Model and situation are null-checked before their codes are read, so a record missing
		// either still renders and passes null to appendString instead of throwing.
		appendString(sb, getModelo() != null ? getModelo().getModeloSpedFiscal() : null);
		appendString(sb, getSituacaoDocumento() != null ? getSituacaoDocumento().getId() : null);
		appendString(sb, getSerieDocumento());
		appendString(sb, getSubserie());
		appendString(sb, getNumeroDocumento());
		appendData(sb, getDataEmissao());
		appendData(sb, getDataEntradaSaida());
		appendNumero(sb, getValorTotalDocumento(), 2);
		appendNumero(sb, getValorICMS(), 2);
		// This position gets the cached code or null, never the description text.
		appendString(sb, getCodigoInformacaoComplementar());
		appendNumero(sb, getValorPIS(), 2);
		appendNumero(sb, getValorCofins(), 2);
		appendString(sb, getChaveNFE());
		appendFim(sb);
		return sb.toString();
	}
}
