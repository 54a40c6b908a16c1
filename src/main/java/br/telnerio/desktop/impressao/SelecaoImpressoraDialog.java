/*
 * Lets the user choose a printer from a list supplied by the caller, for one model type used in
 * printing. The constructor fills the combo and then preselects the printer saved in the user's
 * preference for that type and the IMPRESSAO usage. Saving runs the base dialog's save and then
 * stores the chosen printer as the new preference. Callers read the choice afterwards through
 * getImpressoraSelecionada.
 */
package br.telnerio.desktop.impressao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.FormaUtilizacaoModeloImpressao;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoImpressora;
import br.telnerio.commons.domain.pojo.PreferenciaUsuarioModeloImpressao;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoImpressoraRN;
import br.telnerio.commons.domain.regranegocio.PreferenciaUsuarioModeloImpressaoRN;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;

import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class SelecaoImpressoraDialog extends UnicoDialog {

	/**
	 * Created lazily by getComboImpressora; the constructor and criarContentPanel both go through
	 * that getter, so they share one instance.
	 */
	private UnicoComboBox comboImpressora;
	private TipoModelo tipoModelo;

	public SelecaoImpressoraDialog(TipoModelo tipoModelo, List<ConfiguracaoImpressora> impressoras) {
		super(XorStringDecoderA.decode(""));

		this.tipoModelo = tipoModelo;

		// The combo is filled before the preference lookup, so the saved printer can be selected
		// among these items.
		getComboImpressora().add(impressoras);

		PreferenciaUsuarioModeloImpressao preferenciaUsuarioModeloImpressao = PreferenciaUsuarioModeloImpressaoRN.getInstance()
				.buscarPorIdUsuarioTipoImpressao(tipoModelo, FormaUtilizacaoModeloImpressao.IMPRESSAO,
						Contexto.getInstance().getUsuario().getId());

		// No preselection happens when the user has no preference, or when its printer id is null
		// or zero; the combo keeps its default selection.
		if (preferenciaUsuarioModeloImpressao != null && !Util.longNullOuZero(preferenciaUsuarioModeloImpressao.getIdConfiguracaoImpressora())) {

			ConfiguracaoImpressora impressoraEncontrada = ConfiguracaoImpressoraRN.getInstance().buscarPorId(
					preferenciaUsuarioModeloImpressao.getIdConfiguracaoImpressora());

			// A preference that points to a printer id not found by ConfiguracaoImpressoraRN is
			// ignored.
			if (impressoraEncontrada != null) {
				getComboImpressora().setSelectedItem(impressoraEncontrada);
			}
		}

	}

	@Override
	protected JPanel criarContentPanel() {

		UnicoForm form = new UnicoForm("");

		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboImpressora(), 30, false, true);

		return form;
	}

	public UnicoComboBox getComboImpressora() {

		// Marked mandatory when it is first built.
		if (comboImpressora == null) {
			comboImpressora = new UnicoComboBox(XorStringDecoderA.decode(""));
			comboImpressora.setObrigatorio(true);
		}

		return comboImpressora;
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {

		// The base save runs first; if it throws UnicoMensagemUsuarioException, the preference is
		// not written.
		super.gravarObjeto();

		ConfiguracaoImpressora impressora = (ConfiguracaoImpressora) getComboImpressora().getSelectedItem();

		// With nothing selected, the existing preference is left unchanged.
		if (impressora != null) {
			PreferenciaUsuarioModeloImpressaoRN.getInstance().gravarPreferencia(Contexto.getInstance().getSessao(), tipoModelo, FormaUtilizacaoModeloImpressao.IMPRESSAO, null, impressora.getId());
		}

	}

	public ConfiguracaoImpressora getImpressoraSelecionada() {
		return (ConfiguracaoImpressora) getComboImpressora().getSelectedItem();
	}
}
