/*
 * Wraps the error list that all three abase replies share.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.abase;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("Erros")
public class ErrosAbase {
	/**
	 * Implicit, so each Erro element goes straight into the list with no extra wrapper tag, and
	 * the list can stay null when no Erro appears.
	 */
	@XStreamImplicit(itemFieldName = "Erro")
	@XStreamAlias("Erros")
	private List<ErroAbase> listaErros;

	public List<ErroAbase> getListaErros() {
		return listaErros;
	}

	public void setListaErros(List<ErroAbase> listaErros) {
		this.listaErros = listaErros;
	}
}
