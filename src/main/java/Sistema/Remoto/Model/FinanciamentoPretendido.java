/*
 * Serializable wrapper around an ordered list of ParcelaFinanciamentoPretendido entries, filled
 * one at a time through add.
 */
package Sistema.Remoto.Model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FinanciamentoPretendido implements Serializable {

	static final long serialVersionUID = 1L;

	private List<ParcelaFinanciamentoPretendido> listaParcelaFinanciamentoPretendido;

	/**
	 * The list exists from construction on, so add never meets a null list; it accepts duplicates
	 * and null and keeps insertion order.
	 */
	public void add(ParcelaFinanciamentoPretendido parcela) {
		this.listaParcelaFinanciamentoPretendido.add(parcela);
	}

	public FinanciamentoPretendido() {
		listaParcelaFinanciamentoPretendido = new ArrayList<ParcelaFinanciamentoPretendido>();
	}

	/**
	 * Returns the field itself, so a caller's changes alter this object.
	 */
	public List<ParcelaFinanciamentoPretendido> getListaParcelaFinanciamentoPretendido() {
		return listaParcelaFinanciamentoPretendido;
	}

}
