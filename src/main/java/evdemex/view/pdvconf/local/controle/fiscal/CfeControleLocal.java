/*
 * Connects the CF-e (SAT/MFE) settings panel to the local configuration model. The serial port
 * choice is read from the model into its combo and written back on save. Listeners switch between
 * DLL-path setup and serial-port setup, based on the SAT brand and on whether the MFE model combo
 * is enabled; that enabled state is set by FiscalControleLocal when the emission type changes.
 * Buttons let the user browse for a DLL, auto-detect the MFE DLL, or generate the AC signature
 * from the session branch's data.
 */
package evdemex.view.pdvconf.local.controle.fiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.logtracker.LogTrackerSpring;
import br.telnerio.commons.core.periferico.MarcaSat;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import evdemex.pdvconf.model.PdvConfLocalModel;
import evdemex.servidor.sat.DLLMfeHelper;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.local.fiscal.FiscalCfePanelLocal;

import unnamed.XorStringDecoderA;

public class CfeControleLocal extends PanelControle<FiscalCfePanelLocal> {

	/**
	 * FiscalControleLocal passes in its own model, so both controllers write to the same store;
	 * this class reads and writes only the serial-port property.
	 */
	private final PdvConfLocalModel model;

	public CfeControleLocal(final PdvConfLocalModel model, final FiscalCfePanelLocal panel) {
		super(panel);
		this.model = model;
	}

	@Override
	protected void inicializarPropriedades() {
		// Restores the saved port so that a save without user changes writes the same value back.
		panel.getCmbPortaSerial().setSelectedItem(model.getString(XorStringDecoderA.decode("")));
	}

	@Override
	protected void registrarListeners() {
		// ItemListener fires for both the deselected and the selected item, so this runs twice per
		// change; that does no harm because it only recomputes enabled flags.
		panel.getCmbMarcaSat().addItemListener(e -> enableComponentesDll());
		panel.getBtnEscolherDLL().addActionListener(e -> escolherDll());
		panel.getBtnAssinatura().addActionListener(e -> gerarAssinatura());
		panel.getBotaoDetectarDLLMfe().addActionListener(e -> detectarDllMfe());
	}

	@Override
	protected void executarListener() {
		enableComponentesDll();
	}

	@Override
	public void gravarPropriedades() {
		// Saves the selected port even when the combo is disabled because DLL mode is active.
		model.setProp(XorStringDecoderA.decode(""), (String) panel.getCmbPortaSerial().getSelectedItem());
	}
	
	private void enableComponentesDll() {
		// Example: with MFE emission the model combo is enabled, so enableDll is true and the
		// serial port is disabled; with SAT emission and a brand other than OUTROS, enableDll is
		// false and the serial port is enabled.
		final boolean enableDll = panel.getCmbMarcaSat().getSelectedItem() == MarcaSat.OUTROS || panel.getCmbModeloMFE().isEnabled();
		panel.getTxtCaminhoDll().setEnabled(enableDll);
		panel.getBtnEscolherDLL().setEnabled(enableDll);
		// The DLL controls and the serial port are mutually exclusive, so exactly one of them is
		// editable.
		panel.getCmbPortaSerial().setEnabled(!enableDll);
	}
	
	private void escolherDll() {
		FileNameExtensionFilter filtro = new FileNameExtensionFilter(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		escolherArquivo(filtro, panel.getTxtCaminhoDll());
	}
	
	/**
	 * The accept-all filter is removed, so only the filter's extensions can be picked, starting in
	 * the application directory; if the dialog is cancelled, the field keeps its previous text.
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
	
	private void gerarAssinatura() {
		Filial filialSessao = Contexto.getInstance().getSessao().getFilial();
		// The CNPJ is reduced to digits and the legal name is stripped of accents before both are
		// passed to the signature generator.
		String cnpj = Util.apenasNumeros(filialSessao.getCnpj());
		String razaoSocial = Util.removerAcentos(filialSessao.getRazaoSocialCompleta());
		String assinatura;
		try {
			assinatura = new LogTrackerSpring().gerarAssinaturaACSAT(cnpj, razaoSocial);
			// A null signature becomes a user exception, so it reaches the same warning path as
			// failures thrown by the generator.
			if(assinatura == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}
			panel.getTxtAssinaturaAC().setText(assinatura);
		} catch (UnicoMensagemUsuarioException e) {
			MensagemSistema.showMensagemAtencao(e.getCodigoErro(), e.getMessage(), e.getIdentificadorMensagem());
		}
	}
	
	private void detectarDllMfe() {
		final String caminhoDLL = DLLMfeHelper.detectarDll();
		// A null or empty detection result shows a warning and leaves the current DLL path
		// untouched.
		if(!Util.stringNullOrEmpty(caminhoDLL)) {
			panel.getTxtCaminhoDll().setText(caminhoDLL);
		} else {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
	}
}
