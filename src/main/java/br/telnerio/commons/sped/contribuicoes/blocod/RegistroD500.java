/*
 * Extends the fiscal-SPED D500 document with a note id, a complementary-information text and a
 * processing flag, and lays out the line in the contribuições column set. Whether the document is
 * processed depends on the flag or on D501/D505 children held by the parent class. The
 * complementary-information code written to the line is read from the shared CacheContadorRegistro
 * singleton under the note id, so that entry has to be registered before getLayout runs.
 */
package br.telnerio.commons.sped.contribuicoes.blocod;

import br.telnerio.commons.sped.contribuicoes.CacheContadorRegistro;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoDPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "D500", descricao = "")
public class RegistroD500 extends br.telnerio.commons.sped.fiscal.blocod.RegistroD500 implements RegistroBlocoDPisCofins {

	public static final long serialVersionUID = 7717335561108989909L;

	private Long idNotaFiscal;
	private String descricaoInformacaoComplementar;
	private boolean processarDocumento;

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

	/** O documento entra no bloco D quando assim marcado ou quando os itens geraram o detalhamento do PIS/COFINS (D501/D505). */
	public boolean isProcessarDocumento() {
		// Even with the flag false, the result is true as soon as either child list is non-empty.
		return processarDocumento || !getRegistroD501().isEmpty() || !getRegistroD505().isEmpty();
	}

	public void setProcessarDocumento(boolean processarDocumento) {
		this.processarDocumento = processarDocumento;
	}

	/** Código da informação complementar (0450), guardada sob o id da nota quando a nota a traz. */
	private Integer getCodigoInformacaoComplementar() {
		// Returns null without consulting the cache when there is no note id or when the text is
		// null or blank. For example, a text of only spaces trims to empty and yields null.
		if (getIdNotaFiscal() == null || getDescricaoInformacaoComplementar() == null
				|| getDescricaoInformacaoComplementar().trim().isEmpty()) {
			return null;
		}
		// The cache key is the id in decimal text, so id 42 looks up "42".
		return CacheContadorRegistro.getInstance().getRegistro(getIdNotaFiscal().toString());
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// Enum-like fields are written by their id or model code, and null is passed on when the
		// field is unset.
		appendString(sb, getTipoOperacao() != null ? getTipoOperacao().getId() : null);
		appendString(sb, getTipoEmitente() != null ? getTipoEmitente().getId() : null);
		appendString(sb, getCodigoEntidade());
		appendString(sb, getModelo() != null ? getModelo().getModeloSpedFiscal() : null);
		appendString(sb, getSituacaoDocumento() != null ? getSituacaoDocumento().getId() : null);
		appendString(sb, getSerieDocumento());
		appendString(sb, getSubserie());
		appendString(sb, getNumeroDocumento());
		appendData(sb, getDataEmissao());
		appendData(sb, getDataEntradaSaida());
		appendNumero(sb, getValorTotalDocumento(), 2);
		appendNumero(sb, getValorDesconto(), 2);
		appendNumero(sb, getValorTotalPrestacaoServico(), 2);
		appendNumero(sb, getValorNaoTributado(), 2);
		// This column is always written as zero; it is not read from any field.
		appendNumero(sb, BigDecimal.ZERO, 2);
		appendNumero(sb, getValorOutrasDespesas(), 2);
		appendNumero(sb, getValorBaseICMS(), 2);
		appendNumero(sb, getValorICMS(), 2);
		// The Integer from the cache lookup, or null, is passed straight to appendString.
		appendString(sb, getCodigoInformacaoComplementar());
		appendNumero(sb, getValorPIS(), 2);
		appendNumero(sb, getValorCofins(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
