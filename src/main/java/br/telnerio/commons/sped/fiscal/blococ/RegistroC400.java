/*
 * Models a C400 line for one fiscal printer, which owns the C405 day reductions kept under a
 * caller-chosen string key. addReducaoZ links each reduction back to this printer before storing
 * it, so a C405 can reach its printer through getEcf. getLayout takes the model code from the
 * coupon constant rather than from stored state, then writes the printer model, serial and number.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;
import br.telnerio.commons.sped.sef.blocoe.RegistroE060;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "C400", descricao = "")
public class RegistroC400 extends RegistroSped implements RegistroBlocoC {

	public static final long serialVersionUID = -8433016618208072405L;

	private String numeroSerieECF;
	private String modeloECF;
	/**
	 * A primitive int, so an unset number stays 0 and getLayout receives 0, never null.
	 */
	private int numeroECF;
	private Map<String, RegistroC405> reducoesZ = new HashMap<>();

	public String getNumeroSerieECF() {
		return numeroSerieECF;
	}

	public void setNumeroSerieECF(String numeroSerieECF) {
		this.numeroSerieECF = numeroSerieECF;
	}

	public String getModeloECF() {
		return modeloECF;
	}

	public void setModeloECF(String modeloECF) {
		this.modeloECF = modeloECF;
	}

	public int getNumeroECF() {
		return numeroECF;
	}

	public void setNumeroECF(int numeroECF) {
		this.numeroECF = numeroECF;
	}

	public Map<String, RegistroC405> getReducoesZ() {
		return reducoesZ;
	}

	/**
	 * The back-reference is set first, then the reduction is stored. A second reduction under the
	 * same key replaces the first in the map, though the replaced one keeps its own
	 * back-reference.
	 */
	public void addReducaoZ(String chave, RegistroC405 registroC405) {
		registroC405.setEcf(this);
		reducoesZ.put(chave, registroC405);
	}

	public RegistroC405 getReducaoZ(String chave) {
		return reducoesZ.get(chave);
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// The model code is always ModeloNotaFiscal.CUPOM_FISCAL's, whatever printer this is.
		appendString(sb, ModeloNotaFiscal.CUPOM_FISCAL.getModeloSpedFiscal());
		appendString(sb, getModeloECF());
		appendString(sb, getNumeroSerieECF());
		appendString(sb, getNumeroECF());
		appendFim(sb);
		return sb.toString();
	}
}
