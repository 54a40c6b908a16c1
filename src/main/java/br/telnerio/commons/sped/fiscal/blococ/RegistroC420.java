/*
 * Models a C420 partial totalizer of a day reduction, holding its accumulated value and the C425
 * item summaries keyed by product id. getLayout writes the code, the value, the totalizer number
 * and a final empty field; the item summaries are not part of this line.
 * RegistroC405.getTotalizacaoPisCofins reads the items through getResumoItens when the day has no
 * coupons.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "C420", descricao = "")
public class RegistroC420 extends RegistroSped implements RegistroBlocoC {

	public static final long serialVersionUID = 5273266778291414543L;

	private String codigoTotalizador;
	/**
	 * Set directly by callers; it is never derived from the item summaries.
	 */
	private BigDecimal valorAcumulado;
	/**
	 * Keyed by product id. addItem with an id already present replaces the earlier summary instead
	 * of merging with it.
	 */
	private Map<Long, RegistroC425> resumoItens = new HashMap<>();
	private String numeroTotalizador;

	public String getCodigoTotalizador() {
		return codigoTotalizador;
	}

	public void setCodigoTotalizador(String codigoTotalizador) {
		this.codigoTotalizador = codigoTotalizador;
	}

	public BigDecimal getValorAcumulado() {
		return valorAcumulado;
	}

	public void setValorAcumulado(BigDecimal valorAcumulado) {
		this.valorAcumulado = valorAcumulado;
	}

	public Map<Long, RegistroC425> getResumoItens() {
		return resumoItens;
	}

	public String getNumeroTotalizador() {
		return numeroTotalizador;
	}

	public void setNumeroTotalizador(String numeroTotalizador) {
		this.numeroTotalizador = numeroTotalizador;
	}

	public void addItem(Long idProduto, RegistroC425 registroC425) {
		resumoItens.put(idProduto, registroC425);
	}

	public RegistroC425 getItem(Long idProduto) {
		return resumoItens.get(idProduto);
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoTotalizador());
		appendNumero(sb, getValorAcumulado(), 2);
		appendString(sb, getNumeroTotalizador());
		// A final field that is always written empty.
		appendString(sb, "");
		appendFim(sb);
		return sb.toString();
	}
}
