/*
 * Collects the customer's person type and CNPJ or CPF, sends an installation request with the
 * user's token, and applies whatever licences come back. It then deactivates filiais left without
 * a licence, saves properties, shows the backup report and shuts the system down. When a main
 * licence exists that is not a demonstration-CNPJ licence, the constructor locks both fields to
 * the current filial's type and the licence's CNPJ. The combo's listener switches the field's mask
 * and label between CPF and CNPJ to follow the selected person type.
 */
package br.telnerio.desktop.licenca;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.logtracker.LogManager;
import br.telnerio.commons.core.logtracker.retorno.RetornoPedidoInstalacao;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.regranegocio.ConfiguradorModuloFuncionalidadeBackupRNSimplificada;
import br.telnerio.commons.domain.regranegocio.LicencaCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.sistema.SairSistema;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.event.ItemEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import unico.pojo.Licenca;

import unnamed.XorStringDecoderA;

public class JanelaPedidoInstalacao extends UnicoDialog {

	public static final long serialVersionUID = 1L;

	private UnicoEnumComboBox<TipoPessoa> comboTipoPessoa;
	private UnicoLabel labelCNPJ;
	private UnicoMaskField txtCNPJ;
	/**
	 * Supplied by the caller and sent unchanged with the installation request.
	 */
	private final String tokenUsuario;
	
	private UnicoFormPanel<?> panelCliente;

	JanelaPedidoInstalacao(String token) {
		super(XorStringDecoderA.decode(""));
		setModal(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		tokenUsuario = token;
		
		Licenca licencaPrincipal = LicencaManager.getInstance().getLicencaPrincipal();
		// Fields are locked only for a real installed licence. With no licence, or a demonstration
		// one, the user still chooses type and document.
		if (licencaPrincipal != null && !LicencaCommonRN.getInstance().isLicencaComCNPJDemonstracao(licencaPrincipal)) {
			getComboTipoPessoa().setEnabled(false);
			// Setting the combo can fire its item listener, which may swap the mask before the
			// CNPJ text is filled in.
			getComboTipoPessoa().setValor(Contexto.getInstance().getFilial().getTipoPessoa());
			getTxtCNPJ().setEnabled(false);

			getBotaoOk().requestFocus();

			// Queued on the event thread, so the text is set after the constructor returns and
			// after any events already pending.
			SwingUtilities.invokeLater(() -> getTxtCNPJ().setText(licencaPrincipal.getCnpj()));
		}
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoPessoa(), 15, true);
		form.addFormComponente(XorStringDecoderA.decode(""), getLabelCNPJ(), false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getTxtCNPJ(), 25, true);
		
		panelCliente = new UnicoFormPanel<>();
		panelCliente.setTitulo(XorStringDecoderA.decode(""));
		// gravarObjeto validates through panelCliente, so this method must have run before a
		// confirmation is processed.
		panelCliente.add(XorStringDecoderA.decode(""), form, true);
		
		return panelCliente;
	}

	public UnicoMaskField getTxtCNPJ() {
		if (txtCNPJ == null) {
			// Starts with the CNPJ mask to match the combo's default of JURIDICA set in
			// getComboTipoPessoa.
			txtCNPJ = new UnicoMaskField(TipoMascara.CNPJ.getId(), XorStringDecoderA.decode(""));
			txtCNPJ.setObrigatorio(true);
		}
		return txtCNPJ;
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		// The request is treated as coming from a demonstration when the manager reports one or
		// when the stored main licence carries the demonstration CNPJ. That flag decides later
		// whether the base is reset.
		boolean demonstracao = LicencaManager.getInstance().isDemonstracao();
		
		Licenca licenca = LicencaCommonRN.getInstance().buscarLicencaPrincipal();
		if (licenca != null && LicencaCommonRN.getInstance().isLicencaComCNPJDemonstracao(licenca)) {
			demonstracao = true;
		}

		// Validation runs first, so an invalid form stops here before any backup or remote call.
		panelCliente.validaForm();
		
		String cnpj = getTxtCNPJ().getValorString();
		
		// A backup is made before any licence or filial data changes.
		ConfiguradorModuloFuncionalidadeBackupRNSimplificada.getInstance().gerarBackup(Contexto.getInstance().getSessao());
		
		RetornoPedidoInstalacao retorno = LogManager.getInstance().pedidoInstalacao(cnpj, tokenUsuario);
		
		// Filiais are checked against the returned licences before anything is installed.
		FilialRN.getInstance().validarFiliais(cnpj, retorno.getLicencas(), Contexto.getInstance().getSessao());
		
		if (retorno.getLicencaPrincipal() != null) {
			// The last argument is true only when no additional licences came back.
			InstalarLicencaView.getInstance().instalarLicenca(retorno.getRazaoSocialClienteFinal(), cnpj, retorno.getLicencaPrincipal(), Util.listNullOrEmpty(retorno.getLicencas()));
			// The base is reset only for a former demonstration that received a main licence and
			// no extra licences.
			if (demonstracao && Util.listNullOrEmpty(retorno.getLicencas())) {
				LicencaView.getInstance().reiniciarBase();
			}
		}

		if (!Util.listNullOrEmpty(retorno.getLicencas())) {
			InstalarLicencaView.getInstance().instalarListaLicencas(retorno.getRazaoSocialClienteFinal(), cnpj, retorno.getLicencas(), false, demonstracao);
		}
		
		// A non-empty message means some filiais were deactivated. It is logged and also shown to
		// the user.
		String mensagem = FilialRN.getInstance().inativarFilialSemLicenca(Contexto.getInstance().getSessao());
		if (!Util.stringNullOrEmpty(mensagem)) {
			LogSistema.escreve(Log.INFO, mensagem);
			MensagemSistema.showMensagemInformacaoComTempo(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + mensagem, 5); 
		}

		// Every step above must succeed for this point to be reached. An exception earlier leaves
		// the system running without the final report or shutdown.
		PropriedadeRN.getInstance().gravarTodasPropriedades(Contexto.getInstance().getSessao());

		MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		JanelaRelatorio2.visualizar(ConfiguradorModuloFuncionalidadeBackupRNSimplificada.getInstance().gerarRelatorio(Contexto.getInstance().getSessao()));
		// Ends the session after showing the backup report, so the new licences take effect on the
		// next start.
		SairSistema.getInstance().shutDown(false);
	}

	public UnicoEnumComboBox<TipoPessoa> getComboTipoPessoa() {
		if (comboTipoPessoa == null) {
			comboTipoPessoa = new UnicoEnumComboBox<>(TipoPessoa.class, XorStringDecoderA.decode(""));
			comboTipoPessoa.setValor(TipoPessoa.JURIDICA);
			comboTipoPessoa.addItemListener(evento -> {
				if (evento.getStateChange() == ItemEvent.SELECTED) {
					// FISICA maps to CPF and any other value maps to CNPJ. The mask and label
					// change only when the format actually differs, so reselecting the same type
					// leaves them as they are.
					TipoMascara novaMascara = TipoPessoa.FISICA.equals(comboTipoPessoa.getValor()) ? TipoMascara.CPF : TipoMascara.CNPJ;
					if (!novaMascara.getId().equalsIgnoreCase(getTxtCNPJ().getFormato())) {
						getTxtCNPJ().setMascara(novaMascara.getId(), true);
						getLabelCNPJ().setText(novaMascara.getDescricao().toUpperCase());
					}
				}
			});
		}
		return comboTipoPessoa;
	}

	private UnicoLabel getLabelCNPJ() {
		if (labelCNPJ == null) {
			labelCNPJ = new UnicoLabel(XorStringDecoderA.decode(""));
		}
		return labelCNPJ;
	}

}
