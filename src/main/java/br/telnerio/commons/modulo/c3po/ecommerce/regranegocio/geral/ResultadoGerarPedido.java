/*
 * Collects the outcome of turning an ecommerce order into a sale document: the built AbstractDav
 * plus error and warning messages. Messages are added one at a time with blank ones dropped, and
 * are read back joined by line breaks; success needs both a document and no errors.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral;

import java.util.ArrayList;
import java.util.List;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;

/**
 * Resultado da geração de um pedido a partir do pedido do ecommerce.
 */
public class ResultadoGerarPedido {

	/**
	 * Null until the document has been built, and while null isSucesso is false.
	 */
	private AbstractDav pedido;
	private final List<String> erros = new ArrayList<>();
	private final List<String> avisos = new ArrayList<>();

	public AbstractDav getPedido() {
		return pedido;
	}

	public void setPedido(AbstractDav pedido) {
		this.pedido = pedido;
	}

	public void addErro(String erro) {
		if (!Util.stringNullOrEmpty(erro)) {
			erros.add(erro);
		}
	}

	public void addAviso(String aviso) {
		if (!Util.stringNullOrEmpty(aviso)) {
			avisos.add(aviso);
		}
	}

	/**
	 * Appends one more warning through addAviso rather than replacing the list.
	 */
	public void setAvisos(String aviso) {
		addAviso(aviso);
	}

	public String getErros() {
		return String.join(Util.newLine(), erros);
	}

	public String getAvisos() {
		return String.join(Util.newLine(), avisos);
	}

	public boolean isContemErros() {
		return !erros.isEmpty();
	}

	public boolean isContemAvisos() {
		return !avisos.isEmpty();
	}

	/**
	 * Any recorded error makes the result fail, even when a document was built.
	 */
	public boolean isSucesso() {
		return pedido != null && !isContemErros();
	}
}
