/*
 * Handles creating and editing a freight payment event for one MDF-e manifest, with an extra
 * action that saves and then sends the event. The window shows EventoPagamentoFreteMdfeView and
 * saves through ManifestoEventoPagFreteCommonRN. The manifest id given to the constructor is
 * stamped on every save. The gravarETransmitir flag is shared between the button, which sets it
 * before starting the save, and depoisGravar, which sends the event only if the flag is set and
 * the mode is 0 or 1.
 */
package br.telnerio.desktop.modulo.manifesto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.manifesto.StatusEventoPagamentoFrete;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoEventoPagFrete;
import br.telnerio.commons.domain.regranegocio.ManifestoEventoPagFreteCommonRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class EventoPagamentoFreteMdfeTransacao extends JanelaTransacao<EventoPagamentoFreteMdfeView> {

	public static final long serialVersionUID = -1L;

	/**
	 * Manifest the event belongs to; written onto the pojo on every save, in any mode.
	 */
	private Long idManifesto;

	private UnicoButton btnGravarETransmitir;
	/**
	 * Set by the save-and-send button, read in depoisGravar, and cleared only in
	 * tratarExcecaoAoGravar when saving fails.
	 */
	private boolean gravarETransmitir;
	
	public EventoPagamentoFreteMdfeTransacao(String titulo, String subTitulo, Long idManifesto) {
		super(titulo, subTitulo);

		setFormPanel(new EventoPagamentoFreteMdfeView());
		setRegraNegocio(ManifestoEventoPagFreteCommonRN.getInstance());

		this.idManifesto = idManifesto;
		// Adds the button to the window's actions; the first call to the getter also builds it and
		// binds its shortcut.
		addButtonAcao(getBtnGravarETransmitir());
	}

	@Override
	protected void gravarObjeto(int eModo, AbstractPojo pojoSalvar, Sessao sessao) throws UnicoMensagemUsuarioException {

		((ManifestoEventoPagFrete) pojoSalvar).setIdManifesto(idManifesto);
		// modo 0: inclusao
		if (eModo == 0) {
			((ManifestoEventoPagFrete) pojoSalvar).setEmissao(DataHoraFactory.getData());
			((ManifestoEventoPagFrete) pojoSalvar).setStatus(StatusEventoPagamentoFrete.NORMAL);
		}
		// Emission date and NORMAL status are filled only for a new record (mode 0), so edits keep
		// their stored values before the superclass saves.
		super.gravarObjeto(eModo, pojoSalvar, sessao);
	}

	@Override
	protected void depoisGravar() throws UnicoMensagemUsuarioException {
		super.depoisGravar();

		// The event is sent only in modes 0 and 1, using the id of the object just saved, and an
		// information message is then shown.
		if (gravarETransmitir && (getModo() == 0 || getModo() == 1)) {
			MdfeManagerView.getInstance().enviarEventoPagamentoFrete(getObjetoGravado().getId());
			MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
	}
	
	@Override
	protected void eventoDepoisDeAbrirJanela() {
		super.eventoDepoisDeAbrirJanela();
		
		// Save-and-send can be clicked only in modes 0 and 1, the same modes in which depoisGravar
		// sends the event.
		getBtnGravarETransmitir().setEnabled(getModo() == 0 || getModo() == 1);

		if (getModo() == 4) {

			// In mode 4 the three payment tables are switched back on. This is deferred with
			// invokeLater, so it runs after the events already queued on the Swing event thread.
			SwingUtilities.invokeLater(() -> {
				((EventoPagamentoFreteMdfeView) getFormPanel()).getPanelPagamentoFrete().getCadastroInfoPagFrete().getTable().setEnabled(true);
				((EventoPagamentoFreteMdfeView) getFormPanel()).getPanelPagamentoFrete().getCadastroInfoPagPrazoFrete().getTable().setEnabled(true);
				((EventoPagamentoFreteMdfeView) getFormPanel()).getPanelPagamentoFrete().getCadastroComponentePagFrete().getTable().setEnabled(true);
			});
		}
	}

	@Override
	protected void tratarExcecaoAoGravar() {
		super.tratarExcecaoAoGravar();
		
		gravarETransmitir = false;
	}

	public UnicoButton getBtnGravarETransmitir() {
		if (btnGravarETransmitir == null) {
			btnGravarETransmitir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			btnGravarETransmitir.setNomeAcao(XorStringDecoderA.decode(""));
			// The flag is set before chamarVerificaGravar starts the save, so depoisGravar can
			// tell this action apart from a plain save.
			btnGravarETransmitir.addActionListener(evento -> {
				gravarETransmitir = true;
				chamarVerificaGravar();
			});

			// Ctrl+F10 triggers the same action as clicking the button.
			configuraTeclaAtalho(KeyEvent.VK_F10, InputEvent.CTRL_DOWN_MASK, btnGravarETransmitir.getActionPerformed());
		}
		return btnGravarETransmitir;
	}
}
