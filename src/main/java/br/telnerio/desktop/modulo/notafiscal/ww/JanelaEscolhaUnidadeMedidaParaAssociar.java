/*
 * A dialog that shows an imported item's key in a read-only text field next to a required
 * unit-of-measure combo, where the user picks the unit to associate with that key. The
 * constructors fill both fields later on the Swing event thread, and the getters create each
 * component the first time it is asked for. gravarObjeto marks the dialog not ok unless the combo
 * validates and holds a value, and callers then read the chosen id through getIdUnidadeMedida.
 * Closing through the window frame is ignored.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.ItemCriticaImportacaoXmlNfe;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class JanelaEscolhaUnidadeMedidaParaAssociar extends UnicoDialog {

	public static final long serialVersionUID = 996848509384692939L;

	private UnicoAutoCompletionComboBox comboUnidadeMedida;
	private UnicoTextField editDescricaoUnidadeMedida;

	public JanelaEscolhaUnidadeMedidaParaAssociar(final ItemCriticaImportacaoXmlNfe item) {
		// Passes on the item's key and its current associated id, so an existing association comes
		// up preselected in the combo.
		this(item.getChave(), item.getIdAssociado());
	}

	public JanelaEscolhaUnidadeMedidaParaAssociar(final String chave, final Long idAssociado) {
		super(XorStringDecoderA.decode(""));

		populaCampos(chave, idAssociado);
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
	}

	private void populaCampos(final String chave, final Long idAssociado) {
		// Runs on the event queue after the constructor returns; the getters build the fields if
		// they do not exist yet.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				JanelaEscolhaUnidadeMedidaParaAssociar.this.getEditDescricaoUnidadeMedida().setValor(chave);
				// The key is only shown for reference, so the field is disabled to keep it from
				// being edited.
				JanelaEscolhaUnidadeMedidaParaAssociar.this.getEditDescricaoUnidadeMedida().setEnabled(false);

				JanelaEscolhaUnidadeMedidaParaAssociar.this.getComboUnidadeMedida().setValor(idAssociado);
			}
		});
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		boolean ok = true;

		// ok starts true, so only the combo check decides the result; an empty selection fails
		// even when validar passes.
		ok = ok && this.getComboUnidadeMedida().validar() && getComboUnidadeMedida().getValor() != null;

		if (!ok) {
			// No exception is thrown here, so the caller finds out about the failure only through
			// the ok flag.
			setOk(false);
		}
	}

	public Long getIdUnidadeMedida() {
		return this.getComboUnidadeMedida().getValorLong();
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel panel = new UnicoFormPanel();
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditDescricaoUnidadeMedida(), 20, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboUnidadeMedida(), 40, false, true);
		panel.add(XorStringDecoderA.decode(""), form, true);
		return panel;
	}

	public UnicoAutoCompletionComboBox getComboUnidadeMedida() {
		// Built once on first use and bound to UnidademedidaRN; setObrigatorio marks it as
		// required, which validar in gravarObjeto then checks.
		if (comboUnidadeMedida == null) {
			comboUnidadeMedida = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			comboUnidadeMedida.setRegraNegocio(UnidademedidaRN.getInstance());
			comboUnidadeMedida.setObrigatorio(true);
		}
		return this.comboUnidadeMedida;
	}

	public UnicoTextField getEditDescricaoUnidadeMedida() {
		if (editDescricaoUnidadeMedida == null) {
			editDescricaoUnidadeMedida = new UnicoTextField(150, "");
		}
		return editDescricaoUnidadeMedida;
	}

}
