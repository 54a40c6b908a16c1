/*
 * Builds a small form of commission fields: a single commission, cash, term and, only when the
 * COMISSAO module is active, a settlement field. Getters create the fields lazily, and
 * initComponents adds them to the form. Leaving the single field calls configuraCampos, which
 * disables and zeros cash and term when the single value is above zero, and otherwise enables them
 * and may move focus to the cash field. setIdForm prefixes every form item id with the given id.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class UnicoComissaoComponente extends UnicoForm implements UnicoComponent {
	public static final long serialVersionUID = 1L;
	/**
	 * Stored after the item ids have been prefixed, and returned as is by getIdForm.
	 */
	private String idForm;
	private UnicoNumberField editComissao;
	private UnicoNumberField editComissaoAVista;
	private UnicoNumberField editComissaoAPrazo;
	private UnicoNumberField editComissaoQuitacao;
	public UnicoComissaoComponente() {
		this(true);
	}
	/**
	 * This constructor never calls configuraCampos, so cash and term keep their initial state
	 * until the first focus loss or limparCampos.
	 */
	public UnicoComissaoComponente(boolean editavel) {
		initComponents(editavel);
	}
	public UnicoComissaoComponente(boolean editavel, boolean focoAtivo) {
		initComponents(editavel);
		// Runs an initial pass, and focoAtivo decides whether that pass grabs focus on the cash
		// field.
		configuraCampos(focoAtivo);
	}
	private void initComponents(boolean editavel) {
		addFormComponente(XorStringDecoderA.decode(""), null, getEditComissao(), 10, editavel, false);
		addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditComissaoAVista(), 10, editavel, false);
		addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditComissaoAPrazo(), 10, editavel, false);
		// The settlement field is on the form only with the module active, yet setEnabled,
		// setObrigatorio and limparCampos still create and update it.
		if (ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)) {
			addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditComissaoQuitacao(), 10, editavel, false);
		}
		setMargem(0, 0, 0, 0);
		setValorAuxiliarEsquerda(0);
		pack();
	}
	public UnicoNumberField getEditComissao() {
		if (editComissao == null) {
			editComissao = new UnicoNumberField("", XorStringDecoderA.decode(""));
			editComissao.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent evt) {
					super.focusLost(evt);
					// Temporary focus losses, such as switching windows, are ignored, so only
					// moving to another component reconfigures.
					if (!evt.isTemporary()) {
						configuraCampos();
					}
				}
			});
		}
		return editComissao;
	}
	public void configuraCampos() {
		configuraCampos(true);
	}
	public void configuraCampos(final boolean focoAVista) {
		// invokeLater runs the body on the Swing event thread after the current event, including
		// the focus change that triggered it.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				BigDecimal valorAUmaVez = getEditComissao().getValor();
				// With a single value of 5, cash and term become disabled and unfocusable, then
				// are set to zero; with 0 or a negative value, both are enabled.
				getEditComissaoAPrazo().setEnabled(valorAUmaVez.compareTo(BigDecimal.ZERO) <= 0);
				getEditComissaoAVista().setEnabled(valorAUmaVez.compareTo(BigDecimal.ZERO) <= 0);
				getEditComissaoAPrazo().setFocusable(valorAUmaVez.compareTo(BigDecimal.ZERO) <= 0);
				getEditComissaoAVista().setFocusable(valorAUmaVez.compareTo(BigDecimal.ZERO) <= 0);
				// compareTo returning 1 means the value is above zero; the return skips the focus
				// grab.
				if (valorAUmaVez.compareTo(BigDecimal.ZERO) == 1) {
					getEditComissaoAPrazo().setValor(BigDecimal.ZERO);
					getEditComissaoAVista().setValor(BigDecimal.ZERO);
					return;
				}
				if (focoAVista) {
					getEditComissaoAVista().grabFocus();
				}
			}
		});
	}
	public UnicoNumberField getEditComissaoAVista() {
		if (editComissaoAVista == null) {
			editComissaoAVista = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return editComissaoAVista;
	}
	public UnicoNumberField getEditComissaoAPrazo() {
		if (editComissaoAPrazo == null) {
			editComissaoAPrazo = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return editComissaoAPrazo;
	}
	public UnicoNumberField getEditComissaoQuitacao() {
		if (editComissaoQuitacao == null) {
			editComissaoQuitacao = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return editComissaoQuitacao;
	}
	@Override
	public void setEnabled(boolean editavel) {
		// Enables every field, including cash and term, whatever the single value is, until
		// configuraCampos runs again.
		super.setEnabled(editavel);
		getEditComissao().setEnabled(editavel);
		getEditComissaoAVista().setEnabled(editavel);
		getEditComissaoAPrazo().setEnabled(editavel);
		getEditComissaoQuitacao().setEnabled(editavel);
	}
	public void setObrigatorio(boolean obrigatorio) {
		getEditComissao().setObrigatorio(obrigatorio);
		getEditComissaoAVista().setObrigatorio(obrigatorio);
		getEditComissaoAPrazo().setObrigatorio(obrigatorio);
		getEditComissaoQuitacao().setObrigatorio(obrigatorio);
	}
	public String getIdForm() {
		return idForm;
	}
	public void setIdForm(String idForm) {
		// Works on a copy of the item values and prepends to each current id, so calls stack: id
		// "x" with "f" becomes "fx", and a later "g" makes it "gfx".
		List<UnicoFormItem> lista = new ArrayList<UnicoFormItem>(getListaItens().values());
		for (int i = 0; i < lista.size(); i++) {
			UnicoFormItem item = lista.get(i);
			item.setId(idForm + item.getId());
		}
		this.idForm = idForm;
	}
	public void limparCampos() {
		// After zeroing all fields, configuraCampos sees a single value of 0, so it enables cash
		// and term and focuses the cash field.
		getEditComissao().setValor(BigDecimal.ZERO);
		getEditComissaoAVista().setValor(BigDecimal.ZERO);
		getEditComissaoAPrazo().setValor(BigDecimal.ZERO);
		getEditComissaoQuitacao().setValor(BigDecimal.ZERO);
		configuraCampos();
	}
}
