package br.telnerio.commons.sped.contribuicoes.blocom;

import br.telnerio.commons.sped.contribuicoes.IndicadorCreditoOriundo;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoMPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "M100", descricao = "")
public class RegistroM100 extends RegistroSped implements RegistroBlocoMPisCofins {

	public static final long serialVersionUID = -1503141462374753754L;

	private String codigoTipoCredito;
	private BigDecimal aliquotaPis;
	private Map<String, RegistroM105> registroM105 = new HashMap<>();
	private IndicadorCreditoOriundo creditoOriundo;

	public String getCodigoTipoCredito() {
		return codigoTipoCredito;
	}

	public void setCodigoTipoCredito(String codigoTipoCredito) {
		this.codigoTipoCredito = codigoTipoCredito;
	}

	public BigDecimal getAliquotaPis() {
		return aliquotaPis;
	}

	public void setAliquotaPis(BigDecimal aliquotaPis) {
		this.aliquotaPis = aliquotaPis;
	}

	public Map<String, RegistroM105> getRegistroM105() {
		return registroM105;
	}

	public IndicadorCreditoOriundo getCreditoOriundo() {
		return creditoOriundo;
	}

	public void setCreditoOriundo(IndicadorCreditoOriundo creditoOriundo) {
		this.creditoOriundo = creditoOriundo;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoTipoCredito());
		appendNumero(sb, getAliquotaPis(), 2);
		appendEnum(sb, getCreditoOriundo());
		appendFim(sb);
		return sb.toString();
	}
}
