/*
 * Form panel for a freight payment event. It holds two required numeric fields and a
 * PanelPagamentoFrete whose payment info table is bound to the pojo through addTableBinding.
 * populaView fills the fields and then sets the payment panel to viewing mode when the owning
 * transaction is in mode 2 or 4.
 */
package br.telnerio.desktop.modulo.manifesto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoEventoPagFrete;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;

import unnamed.XorStringDecoderA;

public class EventoPagamentoFreteMdfeView extends UnicoFormPanel<ManifestoEventoPagFrete> {

	private UnicoNumberField txtQuantidadeViagem;
	private UnicoNumberField txtNumeroReferencia;

	private PanelPagamentoFrete panelPagamentoFrete;

	public EventoPagamentoFreteMdfeView() {
		initComponents();
	}

	private void initComponents() {
		UnicoForm form = new UnicoForm("");

		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtQuantidadeViagem(), 10, false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNumeroReferencia(), 10, true);

		add(XorStringDecoderA.decode(""), form, true);

		add(XorStringDecoderA.decode(""), getPanelPagamentoFrete(), true);
	}

	private UnicoNumberField getTxtQuantidadeViagem() {
		if (txtQuantidadeViagem == null) {
			// Number field built with the arguments 0 and 5; setComportamentoAtual(1) and the
			// required flag are applied once, when the field is created.
			txtQuantidadeViagem = new UnicoNumberField(0, 5, XorStringDecoderA.decode(""));
			txtQuantidadeViagem.setComportamentoAtual(1);
			txtQuantidadeViagem.setObrigatorio(true);
		}
		return txtQuantidadeViagem;
	}

	private UnicoNumberField getTxtNumeroReferencia() {
		if (txtNumeroReferencia == null) {
			txtNumeroReferencia = new UnicoNumberField(0, 5, XorStringDecoderA.decode(""));
			txtNumeroReferencia.setComportamentoAtual(1);
			txtNumeroReferencia.setObrigatorio(true);
		}
		return txtNumeroReferencia;
	}

	PanelPagamentoFrete getPanelPagamentoFrete() {
		if (panelPagamentoFrete == null) {
			// The payment info table is bound only once, on first creation, so repeated getter
			// calls do not register the binding again.
			panelPagamentoFrete = new PanelPagamentoFrete(false);

			addTableBinding(XorStringDecoderA.decode(""), panelPagamentoFrete.getCadastroInfoPagFrete().getTable());
		}
		return panelPagamentoFrete;
	}

	@Override
	public void populaView(ManifestoEventoPagFrete pojo) throws UnicoMensagemUsuarioException {
		// The superclass fills the bound fields first; the viewing flag is then taken from the
		// transaction's current mode.
		super.populaView(pojo);

		// Modes 2 and 4 count as viewing. In mode 4, EventoPagamentoFreteMdfeTransacao also
		// switches its payment tables back on after the window opens.
		boolean visualizar = getTransacao().getModo() == 4 || getTransacao().getModo() == 2;

		getPanelPagamentoFrete().setVisualizandoCadastro(visualizar);
	}
}
