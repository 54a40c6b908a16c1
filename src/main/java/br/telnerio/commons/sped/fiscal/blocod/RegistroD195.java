/*
 * Holds one D195 observation and its D197 adjustments, keyed by a caller-given string. Adds go
 * through the parent's generic method and are cast to D197; both getters return the same live map.
 */
package br.telnerio.commons.sped.fiscal.blocod;

import br.telnerio.commons.sped.fiscal.RegistroAjusteLancamentoFiscal;
import br.telnerio.commons.sped.fiscal.RegistroObservacaoLancamentoFiscal;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.util.HashMap;

@RegistroSpedFiscalAnotacao(registro = "D195", descricao = "")
public class RegistroD195 extends RegistroObservacaoLancamentoFiscal {

	public static final long serialVersionUID = 2528471299363549958L;

	/**
	 * Created with the register; a repeated key replaces the earlier adjustment.
	 */
	private HashMap<String, RegistroD197> ajustes = new HashMap<>();

	@Override
	public Class<? extends RegistroAjusteLancamentoFiscal> getClasseRegistroAjusteLancamentoFiscal() {
		return RegistroD197.class;
	}

	@Override
	public void addRegistroAjusteLancamentoFiscal(String chave, RegistroAjusteLancamentoFiscal item) {
		// Passing any other adjustment type throws ClassCastException here.
		ajustes.put(chave, (RegistroD197) item);
	}

	@Override
	public HashMap<String, RegistroD197> getAjustes() {
		return ajustes;
	}

	/**
	 * Returns the same map object as getAjustes, so changes through either are shared.
	 */
	public HashMap<String, RegistroD197> getRegistrosD197() {
		return ajustes;
	}
}
