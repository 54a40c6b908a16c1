/*
 * Controls the NFC-e certificate settings. Whether the A1 combo holds a registered certificate,
 * and which certificate type is chosen, decide which manual fields can be edited. This state is
 * recomputed when the A1 combo's editor loses focus, when the type changes, and on the initial
 * sync. The certificate button picks either an alias from the Windows certificate store (MSCAPI)
 * or a certificate file path.
 */
package evdemex.view.pdvconf.local.controle.fiscal;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoCertificado;
import br.telnerio.commons.core.documentosfiscais.common.pojo.DadosCertificado;
import br.telnerio.commons.core.documentosfiscais.util.DadosCertificadoUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoCertificadoNfe;
import br.telnerio.commons.eventos.EventosCommons;
import br.telnerio.commons.modulo.cadastros.regranegocio.CertificadoRN;
import br.telnerio.desktop.FocusLostListener;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.uniconfe2.JanelaEscolherCertificado;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.local.fiscal.FiscalNfcePanelLocal;

import unnamed.XorStringDecoderA;

public class NfceControleLocal extends PanelControle<FiscalNfcePanelLocal> {

	public NfceControleLocal(final FiscalNfcePanelLocal panel) {
		super(panel);
	}

	@Override
	protected void registrarListeners() {
		// Listening for focus loss on the editor component, rather than for selection, means a
		// typed value is checked when the user leaves the field.
		panel.getCmbCertificadoA1().getEditor().getEditorComponent().addFocusListener((FocusLostListener) e -> certificadoListener());
		panel.getCmbTipoCertificado().addItemListener(e -> certificadoListener());
		panel.getBtnCertificado().addActionListener(e -> escolherCertificado());
	}

	@Override
	protected void executarListener() {
		certificadoListener();
	}
	
	private void certificadoListener() {
		final Long idCertificado = panel.getCmbCertificadoA1().getValorLong();
		boolean cadastrado = CertificadoRN.getInstance().buscarPorId(idCertificado) != null;
		// A3 only counts when no registered certificate is chosen. Example: registered, so all
		// five controls are disabled; not registered and A3, so path and password are enabled and
		// alias is disabled; not registered and another type, so alias is enabled and path and
		// password are disabled.
		boolean isA3 = !cadastrado && panel.getCmbTipoCertificado().getSelectedItem() == TipoCertificadoNfe.A3;

		panel.getCmbTipoCertificado().setEnabled(!cadastrado);
		panel.getBtnCertificado().setEnabled(!cadastrado);
		
		panel.getTxtCaminho().setEnabled(isA3);
		panel.getTxtSenha().setEnabled(isA3);
		panel.getTxtAlias().setEnabled(!cadastrado && !isA3);
	}
	
	private void escolherCertificado() {
		TipoCertificadoNfe tipoCertificado = (TipoCertificadoNfe) panel.getCmbTipoCertificado().getSelectedItem();
		// MSCAPI reads from the Windows certificate store instead of opening a file chooser.
		if(tipoCertificado == TipoCertificadoNfe.MSCAPI) {
			escolherCertificadoRepositorioWindows();
		} else {
			FileNameExtensionFilter filtro = new FileNameExtensionFilter(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			escolherArquivo(filtro, panel.getTxtCaminho());
		}
	}
	
	private void escolherCertificadoRepositorioWindows() {
		try {
			// Registers a callback that shows the given certificate list in a selection dialog and
			// returns the user's pick; it is set before the load call below.
			EventosCommons.getInstance().setListaCertificadoInterface(list -> {
				JanelaEscolherCertificado jq = new JanelaEscolherCertificado(list);
				jq.setVisible(true);
				return jq.getRetorno();
			});
			// Only the type is passed and the other arguments are null; of the loaded data, only
			// the alias is copied into the panel.
			DadosCertificado dadosCert = DadosCertificadoUtil.carregarCertificado(TipoCertificado.MSCAPI, null, null, null , null);
			panel.getTxtAlias().setText(dadosCert.getAlias());
		} catch (UnicoMensagemUsuarioException e) {
			MensagemSistema.showMensagemAtencao(e.getCodigoErro(), e.getMessage(), e.getIdentificadorMensagem());
		}
	}
	
	/**
	 * Works the same as the chooser in CfeControleLocal: only an approved selection overwrites the
	 * target field.
	 */
	private void escolherArquivo(final FileNameExtensionFilter filtro, final UnicoTextField campoAtualizado) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setFileFilter(filtro);
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setCurrentDirectory(new File(Util.getDiretorioAplicacao()));
		
		int fileResult = chooser.showOpenDialog(null);
		if(fileResult == JFileChooser.APPROVE_OPTION) {
			File arquivo = chooser.getSelectedFile();
			campoAtualizado.setText(arquivo.toString());
		}
	}
}
