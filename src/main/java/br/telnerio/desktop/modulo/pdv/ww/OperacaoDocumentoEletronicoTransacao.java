/*
 * Base transaction for operations tied to an electronic document. It adds an action button that
 * copies the original object's NFC-e access key to the clipboard. After each id binding, it
 * renumbers the loaded items for the fiscal printer sequence.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.event.ActionEvent;

import unnamed.XorStringDecoderA;

public abstract class OperacaoDocumentoEletronicoTransacao<V extends OperacaoDocumentoEletronicoView>
		extends AbstractOperacaoTransacao<V> {

	private UnicoButton botaoCopiarChave;

	public OperacaoDocumentoEletronicoTransacao(String id, String modo) {
		super(id, modo);
		addButtonAcao(getBotaoCopiarChave());
	}

	@Override
	public void setIdBinding(final Object id) throws UnicoMensagemUsuarioException {
		super.setIdBinding(id);
		int item = 1;
		for (final Item objeto : getFormPanel().getTableItens().getFonteDados()) {
			// Cancelled items and kit parents get 0 and use up no number, while the rest are
			// numbered 1, 2, 3 in table order; for example, [normal, cancelled, kit parent,
			// normal] becomes 1, 0, 0, 2.
			if (objeto.isCancelado() || objeto.getKit() == TipoKit.KIT_PAI) {
				objeto.setItemEcf(0);
			} else {
				objeto.setItemEcf(item++);
			}
		}
		// The items are changed in place, so the table is told its data changed in order to redraw
		// the new numbers.
		getFormPanel().getTableItens().fireTableDataChanged();
	}

	private UnicoButton getBotaoCopiarChave() {
		if (botaoCopiarChave == null) {
			botaoCopiarChave = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.DUPLICAR);
			botaoCopiarChave.setText(XorStringDecoderA.decode(""));
			// The key is read from getObjetoOriginal at click time, so it reflects whatever object
			// is loaded when the button is pressed.
			botaoCopiarChave.addActionListener((ActionEvent actionevento) -> {
				UtilDesktop.setClipboard(getFormPanel().getObjetoOriginal().getChaveAcessoNfce());
			});
		}
		return botaoCopiarChave;
	}

}
