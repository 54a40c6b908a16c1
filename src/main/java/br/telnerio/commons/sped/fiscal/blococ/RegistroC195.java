/*
 * Observation register of block C whose adjustments are C197 registers, kept in a map under a
 * string key.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.sped.fiscal.RegistroAjusteLancamentoFiscal;
import br.telnerio.commons.sped.fiscal.RegistroObservacaoLancamentoFiscal;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.util.HashMap;

@RegistroSpedFiscalAnotacao(registro = "C195", descricao = "")
public class RegistroC195 extends RegistroObservacaoLancamentoFiscal implements RegistroBlocoC {

	public static final long serialVersionUID = -2470535450328009393L;

	private HashMap<String, RegistroC197> ajustes = new HashMap<>();

	@Override
	public Class<? extends RegistroAjusteLancamentoFiscal> getClasseRegistroAjusteLancamentoFiscal() {
		return RegistroC197.class;
	}

	@Override
	public void addRegistroAjusteLancamentoFiscal(String chave, RegistroAjusteLancamentoFiscal item) {
		// The cast throws ClassCastException for any other adjustment type, and an existing key is
		// overwritten, so each key holds one adjustment.
		ajustes.put(chave, (RegistroC197) item);
	}

	@Override
	public HashMap<String, RegistroC197> getAjustes() {
		return ajustes;
	}

	/**
	 * Returns the same map as getAjustes, not a copy.
	 */
	public HashMap<String, RegistroC197> getRegistrosC197() {
		return ajustes;
	}
}
