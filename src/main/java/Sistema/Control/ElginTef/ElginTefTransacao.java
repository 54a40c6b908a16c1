/*
 * Mutable holder for one Elgin TEF request: the transaction type, the amount, the installments,
 * and a map of extra string parameters that is filled by the addParam methods.
 */
package Sistema.Control.ElginTef;

import Sistema.Tef.Elgin.TipoTransacaoElgin;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class ElginTefTransacao {

	private TipoTransacaoElgin tipo;
	private BigDecimal valor;
	private int parcelas;
	
	/**
	 * Starts empty and is never replaced, so getParametros never returns null. Adding a key that
	 * already exists overwrites its value.
	 */
	private Map<String, String> parametros = new HashMap<>();
	
	public TipoTransacaoElgin getTipo() {
		return tipo;
	}

	public void setTipo(TipoTransacaoElgin tipo) {
		this.tipo = tipo;
	}

	public BigDecimal getValor() {
		return valor;
	}
	
	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}
	
	public int getParcelas() {
		return parcelas;
	}

	public void setParcelas(int parcelas) {
		this.parcelas = parcelas;
	}

	public Map<String, String> getParametros() {
		return parametros;
	}
	
	public void addParam(String chave, String valor) {
		parametros.put(chave, valor);
	}
	
	/**
	 * Adds the parameter only when appendCondition is true, which lets callers chain optional
	 * parameters without an if.
	 */
	public void addParam(String chave, String valor, boolean appendCondition) {
		if (appendCondition) {
			parametros.put(chave, valor);
		}
	}
	
}
