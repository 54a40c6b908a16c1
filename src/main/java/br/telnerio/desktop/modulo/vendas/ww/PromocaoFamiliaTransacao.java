/*
 * Edits one family entry of a promotion whose id is fixed at construction. Before saving,
 * verificaGravar rejects a family that is already linked to that promotion. When a record is
 * bound, setIdBinding enables either the value field or the percentage field. getObjeto stamps the
 * promotion id, the promotion code and the chosen family's code onto the object to be saved.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.PromocaoFamilia;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoFamiliaRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

public class PromocaoFamiliaTransacao extends JanelaTransacao<PromocaoFamiliaView> {

	/**
	 * Supplied by the caller and used in every duplicate lookup and object build. getObjeto
	 * dereferences the promotion found under this id, so it must refer to an existing promotion.
	 */
	private Long idPromocao;

	public PromocaoFamiliaTransacao(String id, String titulo, Long idPromocao) {
		super(id, titulo);

		this.idPromocao = idPromocao;

		setFormPanel(new PromocaoFamiliaView());
		setRegraNegocio(PromocaoFamiliaRN.getInstance());
	}

	@Override
	protected void verificaGravar() throws UnicoMensagemUsuarioException {
		// The duplicate lookup runs when the mode is 0, or when the mode is 1 and the chosen
		// family differs from the loaded record's idFamilia. Keeping the same family in mode 1
		// skips the lookup, which would otherwise match the record being edited.
		boolean verificaGravacao = getModo() == 0
				|| (getModo() == 1 && !getFormPanel().getObjetoOriginal().getIdFamilia()
						.equals(getFormPanel().getComboFamilia().getValor()));

		if (verificaGravacao && (PromocaoFamiliaRN.getInstance()
				.buscaPorPromocaoFamilia(idPromocao, getFormPanel().getComboFamilia().getValor()) != null)) {

			// Throwing here stops the save before super.verificaGravar runs its own checks.
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
		}

		super.verificaGravar();
	}

	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
		super.setIdBinding(id);

		if (getModo() == 1) {
			// Example: a loaded valor of 5.00 keeps the value field enabled and locks the
			// percentage field; a valor of 0 does the opposite. getValor() must not be null here,
			// or compareTo fails.
			if (getFormPanel().getTxtValor().getValor().compareTo(BigDecimal.ZERO) > 0) {
				getFormPanel().getTxtValor().setEnabled(true);
				getFormPanel().getTxtPercentual().setEnabled(false);
			} else {
				getFormPanel().getTxtValor().setEnabled(false);
				getFormPanel().getTxtPercentual().setEnabled(true);
			}
		}
	}

	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
		PromocaoFamilia familia = (PromocaoFamilia) super.getObjeto();
		familia.setIdPromocao(idPromocao);
		// buscarPorId must find the promotion, or getCodigo() is called on null.
		familia.setCodigoPromocao(PromocaoRN.getInstance().buscarPorId(idPromocao).getCodigo());

		Long valor;
		// The family code is copied only when the chosen id is neither null nor zero. Otherwise
		// the object keeps whatever family value super.getObjeto() produced.
		if (!Util.longNullOuZero(valor = getFormPanel().getComboFamilia().getValor())) {
			familia.setFamilia(FamiliaProdutoRN.getInstance().buscarPorId(valor).getCodigo());
		}

		return familia;
	}

}
