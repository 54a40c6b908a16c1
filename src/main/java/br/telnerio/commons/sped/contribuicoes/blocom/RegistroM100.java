package br.telnerio.commons.sped.contribuicoes.blocom;

import br.telnerio.commons.sped.contribuicoes.IndicadorCreditoOriundo;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoMPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "M100", descricao = "")
public class RegistroM100 extends RegistroSped implements RegistroBlocoMPisCofins {

	public static final long serialVersionUID = -1503141462374753754L;

	private String codigoTipoCredito;
	private BigDecimal aliquotaPis;
	private Map<String, RegistroM105> registroM105 = new HashMap<>();
	private IndicadorCreditoOriundo creditoOriundo;
	private List<RegistroM110> registrosM110 = new ArrayList<>();
	private BigDecimal saldoCreditos;
	private BigDecimal valorCreditoDisponivel;
	private BigDecimal valorCreditoDescontado;
	private BigDecimal valorCredito;
	private BigDecimal valorBasePis;
	private BigDecimal aliquotaPisQuantidade;
	private BigDecimal valorAjusteReducao;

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

	public List<RegistroM110> getRegistrosM110() {
		return registrosM110;
	}

	public BigDecimal getSaldoCreditos() {
		return saldoCreditos;
	}

	public void setSaldoCreditos(BigDecimal saldoCreditos) {
		this.saldoCreditos = saldoCreditos;
	}

	public BigDecimal getValorCreditoDisponivel() {
		return valorCreditoDisponivel;
	}

	public void setValorCreditoDisponivel(BigDecimal valorCreditoDisponivel) {
		this.valorCreditoDisponivel = valorCreditoDisponivel;
	}

	public BigDecimal getValorCreditoDescontado() {
		return valorCreditoDescontado;
	}

	public void setValorCreditoDescontado(BigDecimal valorCreditoDescontado) {
		this.valorCreditoDescontado = valorCreditoDescontado;
	}

	public BigDecimal getValorCredito() {
		return valorCredito;
	}

	public void setValorCredito(BigDecimal valorCredito) {
		this.valorCredito = valorCredito;
	}

	public BigDecimal getValorBasePis() {
		return valorBasePis;
	}

	public void setValorBasePis(BigDecimal valorBasePis) {
		this.valorBasePis = valorBasePis;
	}

	public BigDecimal getAliquotaPisQuantidade() {
		return aliquotaPisQuantidade;
	}

	public void setAliquotaPisQuantidade(BigDecimal aliquotaPisQuantidade) {
		this.aliquotaPisQuantidade = aliquotaPisQuantidade;
	}

	public BigDecimal getValorAjusteReducao() {
		return valorAjusteReducao;
	}

	public void setValorAjusteReducao(BigDecimal valorAjusteReducao) {
		this.valorAjusteReducao = valorAjusteReducao;
	}

	public void somaValorAjusteReducao(BigDecimal valor) {
		if (valor != null) {
			this.valorAjusteReducao = this.valorAjusteReducao == null ? valor : this.valorAjusteReducao.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoTipoCredito());
		appendNumero(sb, getAliquotaPis(), 2);
		appendEnum(sb, getCreditoOriundo());
		appendNumero(sb, getSaldoCreditos(), 2);
		appendNumero(sb, getValorCreditoDisponivel(), 2);
		appendNumero(sb, getValorCreditoDescontado(), 2);
		appendNumero(sb, getValorCredito(), 2);
		appendNumero(sb, getValorBasePis(), 2);
		appendNumero(sb, getAliquotaPisQuantidade(), 2);
		appendNumero(sb, getValorAjusteReducao(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
