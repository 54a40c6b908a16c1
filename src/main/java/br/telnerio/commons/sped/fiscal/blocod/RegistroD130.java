/*
 * Models a D130 freight register with a consignee participant, municipalities, a net value and a
 * total. The layout fills the unmodelled fields with blanks so every later field stays in its
 * fixed position.
 */
package br.telnerio.commons.sped.fiscal.blocod;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.TipoFreteRedespacho;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "D130", descricao = "")
public class RegistroD130 extends RegistroSped {

	public static final long serialVersionUID = -4378889958540185146L;

	/**
	 * Written as the second field, just after the register code.
	 */
	private String codigoParticipanteConsignatario;
	/**
	 * A boxed Long, so null may reach the layout unlike the primitive codes in D100.
	 */
	private Long codigoMunicipioOrigem;
	private Long codigoMunicipioDestino;
	/**
	 * Printed with two decimals right after the blank vehicle field.
	 */
	private BigDecimal valorLiquido;
	private BigDecimal valorTotalFrete;
	/**
	 * Written through appendEnum as the field after the blank redispatch participant.
	 */
	private TipoFreteRedespacho tipoFrete;

	public String getCodigoParticipanteConsignatario() {
		return codigoParticipanteConsignatario;
	}

	public void setCodigoParticipanteConsignatario(String codigoParticipanteConsignatario) {
		this.codigoParticipanteConsignatario = codigoParticipanteConsignatario;
	}

	public Long getCodigoMunicipioOrigem() {
		return codigoMunicipioOrigem;
	}

	public void setCodigoMunicipioOrigem(Long codigoMunicipioOrigem) {
		this.codigoMunicipioOrigem = codigoMunicipioOrigem;
	}

	public Long getCodigoMunicipioDestino() {
		return codigoMunicipioDestino;
	}

	public void setCodigoMunicipioDestino(Long codigoMunicipioDestino) {
		this.codigoMunicipioDestino = codigoMunicipioDestino;
	}

	public BigDecimal getValorLiquido() {
		return valorLiquido;
	}

	public void setValorLiquido(BigDecimal valorLiquido) {
		this.valorLiquido = valorLiquido;
	}

	public BigDecimal getValorTotalFrete() {
		return valorTotalFrete;
	}

	public void setValorTotalFrete(BigDecimal valorTotalFrete) {
		this.valorTotalFrete = valorTotalFrete;
	}

	public TipoFreteRedespacho getTipoFrete() {
		return tipoFrete;
	}

	public void setTipoFrete(TipoFreteRedespacho tipoFrete) {
		this.tipoFrete = tipoFrete;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoParticipanteConsignatario());
		// COD_PART_RED
		appendString(sb, "");
		appendEnum(sb, getTipoFrete());
		// Both municipality codes pass through appendString directly, with no zero-to-blank rule
		// as in D100.
		appendString(sb, getCodigoMunicipioOrigem());
		appendString(sb, getCodigoMunicipioDestino());
		// VEIC_ID
		appendString(sb, "");
		appendNumero(sb, getValorLiquido(), 2);
		// VL_SEC_CAT, VL_DESP, VL_PEDG and VL_OUT
		appendString(sb, "");
		appendString(sb, "");
		appendString(sb, "");
		appendString(sb, "");
		// The total is the only amount after the four blank charge fields; moving it changes what
		// the file's reader takes as the freight value.
		appendNumero(sb, getValorTotalFrete(), 2);
		// UF_ID
		appendString(sb, "");
		appendFim(sb);
		return sb.toString();
	}
}
