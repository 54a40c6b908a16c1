/*
 * Shows a dialog where the user picks a print model and, when the model's layout needs a
 * non-fiscal printer, a printer configuration, and stores the choice as that user's preference.
 * The constructor fills the model combo, then the printer combo, then restores the saved
 * preference. Selecting a model fires the model combo's listener, which rebuilds the printer combo
 * through carregarComboImpressora, so the printer combo's content and visibility always follow the
 * selected model. gravarObjeto reads both combos and saves them back as the preference for the
 * same model type.
 */
package br.telnerio.desktop.impressao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.FormaUtilizacaoModeloImpressao;
import br.telnerio.commons.core.impressao.TipoImpressao;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoImpressora;
import br.telnerio.commons.domain.pojo.Layout;
import br.telnerio.commons.domain.pojo.ModeloImpressaoCabecalho;
import br.telnerio.commons.domain.pojo.PreferenciaUsuarioModeloImpressao;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoImpressoraRN;
import br.telnerio.commons.domain.regranegocio.ModeloImpressaoCabecalhoRN;
import br.telnerio.commons.domain.regranegocio.ModeloImpressaoRN;
import br.telnerio.commons.domain.regranegocio.PreferenciaUsuarioModeloImpressaoRN;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;

import java.awt.event.ItemEvent;
import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

@SuppressWarnings({ "serial", "unchecked", "rawtypes" })
public class JanelaSelecionarModeloImpressao extends UnicoDialog {

	private UnicoComboBox comboModelo;
	private UnicoComboBox comboImpressora;
	private TipoModelo tipoModelo;
	private UnicoForm formCampos;

	public JanelaSelecionarModeloImpressao(TipoModelo tipoModelo) {
		super(XorStringDecoderA.decode(""));
		this.tipoModelo = tipoModelo;
		// Models are loaded before printers because carregarComboImpressora reads the selected
		// model to decide which printers to list.
		carregarComboModelo();
		carregarComboImpressora();
		setBounds(0, 0, 400, 115);
		setLocationRelativeTo(null);

		// The preference is restored after both combos are filled. The model is set first, because
		// changing it rebuilds the printer list and would discard an earlier printer choice.
		PreferenciaUsuarioModeloImpressao preferenciaModelo = PreferenciaUsuarioModeloImpressaoRN
				.getInstance().buscarPorIdUsuarioTipoImpressao(tipoModelo,
						FormaUtilizacaoModeloImpressao.IMPRESSAO,
						Contexto.getInstance().getUsuario().getId());
		if (null != preferenciaModelo) {
			if (!Util.longNullOuZero(preferenciaModelo.getIdModeloImpressao())) {
				ModeloImpressaoCabecalho modeloImp = ModeloImpressaoCabecalhoRN
						.getInstance().buscarPorId(
								preferenciaModelo.getIdModeloImpressao());
				if (null != modeloImp) {
					getComboModelo().setSelectedItem(modeloImp);
				}
			}

			// The saved printer is applied only when the combo is visible, that is, when the
			// restored model's layout asks for a non-fiscal printer.
			if (!Util.longNullOuZero(preferenciaModelo
					.getIdConfiguracaoImpressora())
					&& getComboImpressora().isVisible()) {
				ConfiguracaoImpressora configImp = ConfiguracaoImpressoraRN
						.getInstance().buscarPorId(
								preferenciaModelo
										.getIdConfiguracaoImpressora());
				if (null != configImp) {
					getComboImpressora().setSelectedItem(configImp);
				}
			}
		} 
	}

	@Override
	protected JPanel criarContentPanel() {
		formCampos = new UnicoForm("");
		formCampos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboModelo(), 50, false, true);
		formCampos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboImpressora(), 50, false, true);

		return formCampos;
	}

	private UnicoComboBox getComboModelo() {
		if (comboModelo == null) {
			comboModelo = new UnicoComboBox(XorStringDecoderA.decode(""));
			// Only SELECTED events reload printers, so the paired DESELECTED event of a selection
			// change does not rebuild the list twice.
			comboModelo.addItemListener(evento -> {
					if (evento.getStateChange() == ItemEvent.SELECTED) {
							carregarComboImpressora();
					}
			});
		}
		return comboModelo;
	}

	private UnicoComboBox getComboImpressora() {
		if (comboImpressora == null) {
			comboImpressora = new UnicoComboBox(XorStringDecoderA.decode(""));
			// The combo starts hidden and becomes visible only when carregarComboImpressora finds
			// printers for a layout that needs one.
			comboImpressora.setVisible(false);
		}
		return comboImpressora;
	}

	public ModeloImpressaoCabecalho getModelo() {
		return (ModeloImpressaoCabecalho) getComboModelo().getSelectedItem();

	}

	public ConfiguracaoImpressora getImpressora() {
		return (ConfiguracaoImpressora) getComboImpressora().getSelectedItem();
	}

	@SuppressWarnings("rawtypes")
	private void carregarComboModelo() {
		// Lists the models of this dialog's type that are used for printing or for printing by
		// email.
		List lista = ModeloImpressaoCabecalhoRN.getInstance()
				.buscarListaPorTipoModelo(Contexto.getInstance().getSessao(),
						tipoModelo, FormaUtilizacaoModeloImpressao.IMPRESSAO,
						FormaUtilizacaoModeloImpressao.IMPRESSAO_EMAIL);
		
		getComboModelo().add(lista);
		getComboModelo().setSelectedIndex(0);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void carregarComboImpressora() {
		ModeloImpressaoCabecalho modelo = (ModeloImpressaoCabecalho) getComboModelo().getSelectedItem();

		if (modelo != null) {
			Layout layout = ModeloImpressaoRN.getInstance().carregaModelo(Contexto.getInstance().getSessao(), modelo);
			// Layouts that do not ask for a non-fiscal printer hide the combo in the else branch
			// below. Its old items are not cleared there.
			if (layout.getTipoImpressao().isPedeImpressoraNaoFiscal()) {
				getComboImpressora().removeAllItems();

				List listaImpressora = ConfiguracaoImpressoraRN.getInstance()
						.buscarListaPorTipoModeloTipoImpressao(tipoModelo, layout.getTipoImpressao());

				// With no printers, the combo is hidden only for MATRICIAL layouts. For other
				// types it keeps whatever visibility it already had, now with no items.
				if (Util.listNullOrEmpty(listaImpressora)) {
					if (layout.getTipoImpressao().equals(TipoImpressao.MATRICIAL)) {
						getComboImpressora().setVisible(false);
					}
				} else {
					getComboImpressora().add(listaImpressora);
					getComboImpressora().setVisible(true);
					if (!Util.listNullOrEmpty(listaImpressora)) {
						getComboImpressora().setSelectedIndex(0);
					}
				}
			} else {
				getComboImpressora().setVisible(false);
			}
			// The form is re-laid out because showing or hiding the printer combo changes the
			// space it needs.
			formCampos.repack();
		}

	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		Long idModelo = null;
		ModeloImpressaoCabecalho modelo = getModelo();

		if (modelo != null) {
			idModelo = modelo.getId();
		}

		Long idConfiguracaoImpressora = null;

		// A visible printer combo makes a printer mandatory. A hidden one saves a null printer id,
		// as does a null model for the model id.
		if (getComboImpressora().isVisible()) {
			if (getComboImpressora().getSelectedItem() == null) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""));
			} else {
				idConfiguracaoImpressora = getImpressora().getId();
			}
		}

		PreferenciaUsuarioModeloImpressaoRN.getInstance().gravarPreferencia(
				Contexto.getInstance().getSessao(), tipoModelo,
				FormaUtilizacaoModeloImpressao.IMPRESSAO, idModelo,
				idConfiguracaoImpressora);
	}
}
