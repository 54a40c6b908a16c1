/*
 * Dialog that offers the given branch rows in a single required auto-complete combo. The
 * constructor adds one item per row from its id and code, and criarContentPanel returns a lazily
 * built form panel holding that same combo.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * Janela para escolher a filial da qual os preços serão copiados para as demais.
 */
public class JanelaSelecionarFilial extends UnicoDialog {

	public static final long serialVersionUID = 1L;
	private final List<MapResultSet> filiais;
	private UnicoAutoCompletionComboBox comboFilial;
	private UnicoFormPanel formDados;

	/**
	 * Numeric ids are stored as Long whatever Number type the row holds, so an Integer 7 becomes
	 * 7L. Other ids are added unchanged, and the code is shown through String.valueOf.
	 */
	public JanelaSelecionarFilial(final List<MapResultSet> filiais) {
		super(UnicoSistema.getTituloSistema());
		this.filiais = filiais;
		// getComboFilial creates the combo on first use, so the items land in the same instance
		// whether or not the form panel exists yet.
		for (final MapResultSet filial : this.filiais) {
			final Object id = filial.get(XorStringDecoderA.decode(""));
			final Object codigo = filial.get(XorStringDecoderA.decode(""));
			this.getComboFilial().adicionaItem(id instanceof Number ? Long.valueOf(((Number) id).longValue()) : id,
					String.valueOf(codigo), false);
		}
		// Closing disposes of the dialog rather than hiding it.
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}

	@Override
	protected JPanel criarContentPanel() {
		return this.getFormDados();
	}

	/**
	 * Built once; later calls return the same panel and form.
	 */
	public UnicoFormPanel getFormDados() {
		if (this.formDados == null) {
			this.formDados = new UnicoFormPanel();
			final UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboFilial(), 40, true);
			this.formDados.add(XorStringDecoderA.decode(""), form, true);
		}
		return this.formDados;
	}

	public UnicoAutoCompletionComboBox getComboFilial() {
		if (this.comboFilial == null) {
			this.comboFilial = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			this.comboFilial.setObrigatorio(true);
		}
		return this.comboFilial;
	}
}
