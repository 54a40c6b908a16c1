/*
 * Finds the billing items whose price fails the product minimum-price rule, and blocks the
 * operation unless a supervisor approves it. The whole check runs from the constructor, so
 * building an instance either returns normally or throws. When some items fail, the user is asked
 * a yes/no question. If they accept, a supervisor is looked up and, when authorised, that
 * supervisor's id is written onto every supervised item. Otherwise focus moves to the given
 * component and a user-facing exception is thrown.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.modulo.vendas.regranegocio.BuscarSupervisor;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Component;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderA;

public class ValidadorPrecoMinimoDesktop<E extends AbstractFaturamentoItem> {
	/**
	 * Keeps no state: creating the object is the call that validates.
	 */
	public ValidadorPrecoMinimoDesktop(List<E> itens, List<E> itensSupervisionados, Component componente)
			throws UnicoMensagemUsuarioException {
		validarPrecoMinimo(itens, itensSupervisionados, componente);
	}

	private void validarPrecoMinimo(List<E> itens, List<E> itensSupervisionados, Component componente) throws UnicoMensagemUsuarioException {
		// keeps only the items priced below the allowed minimum
		itens = itens.stream().filter(itemFaturamento -> {
			// The gift flag counts as true only when getBrinde() equals 1. The discount passed is
			// the item discount plus the subtotal discount, and the result is negated so that only
			// failing items survive the filter.
			return !ProdutoRN.getInstance().isPrecoMinimoValido(Contexto.getInstance().getFilial().getId(),
					Contexto.getInstance().getUsuario(), itemFaturamento.getPreco(),
					itemFaturamento.getPrecoMinimoVenda(), itemFaturamento.getPautaPreco(), itemFaturamento.getIdPromocao(),
					itemFaturamento.getIdEntidadeDesconto(), itemFaturamento.getBrinde() == 1,
					itemFaturamento.getDesconto().add(itemFaturamento.getDescontoSubTotal()), itemFaturamento.getQuantidade());
		}).collect(Collectors.toList());
		// True only when no item failed, so the dialog and supervisor lookup below are skipped
		// when everything passes.
		boolean precoMinimoValido = itens.size() == 0;

		// The dialog is shown only when something failed, and a return value of 0 (the first
		// option) is the only answer that moves on to supervisor approval.
		if (!precoMinimoValido && MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
				getMsgPrecoMinimo(itens)) == 0) {
				Usuario supervisor = BuscarSupervisor.usuarioSupervisor();

			// Approval needs a supervisor flag equal to 1 or administrator rights; a null result
			// from the lookup also counts as a refusal.
			if (supervisor != null && (supervisor.getSupervisor().intValue() == 1 || supervisor.isAdministrador())) {
				precoMinimoValido = true;
				// Stamps the second list, not the filtered one, so every supervised item gets the
				// supervisor id whether or not it was below the minimum.
				itensSupervisionados.forEach(itemVenda -> itemVenda.setIdSupervisorVenda(supervisor.getId()));
			}
		}

		// Reached when the user declines, no supervisor is found, or the supervisor lacks the
		// rights.
		if (!precoMinimoValido) {
			if (componente != null) {
				UtilDesktop.setFocoNoComponente(componente);
			}

			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}
	}

	
	/**
	 * Only called with a non-empty list, so get(0) always has an element. Two or more items
	 * produce one line per item, each with the product code and name. A single item uses only its
	 * product code.
	 */
	private String getMsgPrecoMinimo(List<E> itens) {
		if(itens.size() > 1) {
			return XorStringDecoderA.decode("") + 
					itens.stream()
					.map(item -> "" + item.getProduto() + XorStringDecoderA.decode("") + item.getNomeProduto())
					.collect(Collectors.joining(Util.newLine()));
		} else {
			return XorStringDecoderA.decode("") + itens.get(0).getProduto() + 
					XorStringDecoderA.decode("");
		}
	}
}
