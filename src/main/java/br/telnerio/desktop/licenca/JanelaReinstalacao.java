/*
 * A modal dialog that takes a person type and a CPF or CNPJ number, reinstalls the licenses issued
 * for that number, and then shuts the system down. The constructor prefills and locks the number
 * from the principal license, unless that license uses a demonstration CNPJ. gravarObjeto
 * validates the form, asks for confirmation, works out the demonstration flag and takes a backup
 * before reinstalar runs. reinstalar fetches the licenses from LogManager, orders them by product
 * kind and installs them. It then saves combo licenses and properties, records an event, shows the
 * backup report and calls shutDown.
 */
package br.telnerio.desktop.licenca;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.licenca.ProdutoLicencaRN;
import br.telnerio.commons.core.logtracker.retorno.RetornoInstalarLicenca;
import br.telnerio.commons.core.logtracker.retorno.RetornoReinstalacao;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.CategoriaEventoSistema;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.regranegocio.ConfiguradorModuloFuncionalidadeBackupRNSimplificada;
import br.telnerio.commons.domain.regranegocio.LicencaComboCommonRN;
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

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import unico.pojo.Licenca;

import unnamed.XorStringDecoderA;

public class JanelaReinstalacao extends UnicoDialog {

	public static final long serialVersionUID = 1L;

	
	/**
	 * Chooses between individual and company; its item listener switches the number field's mask
	 * between CPF and CNPJ.
	 */
	private UnicoEnumComboBox<TipoPessoa> comboTipoPessoa;
	private UnicoLabel labelCNPJ;
	private UnicoMaskField txtCNPJ;

	/**
	 * Passed to LogManager.reinstalar as the user token; fixed for the dialog's lifetime.
	 */
	private final String tokenUsuario;
	/**
	 * Assigned in criarContentPanel and validated in gravarObjeto, so the content panel must be
	 * built before any save.
	 */
	private UnicoFormPanel<?> panelCliente;

	public JanelaReinstalacao(String token) {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		this.setModal(true);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		tokenUsuario = token;
		Licenca licenca = LicencaManager.getInstance().getLicencaPrincipal();

		// With no principal license, or one using a demonstration CNPJ, the fields stay editable
		// and start empty.
		if (licenca != null && !LicencaCommonRN.getInstance().isLicencaComCNPJDemonstracao(licenca)) {
			this.getComboTipoPessoa().setEnabled(false);
			String cnpj = Util.apenasNumeros(licenca.getCnpj());
			// The type is inferred from the digit count: exactly 11 digits selects FISICA, and
			// anything else, such as 14 digits, selects JURIDICA.
			this.getComboTipoPessoa().setValor(cnpj.length() == 11 ? TipoPessoa.FISICA : TipoPessoa.JURIDICA);
			this.getTxtCNPJ().setEnabled(false);
			this.getBotaoOk().requestFocus();
			// Deferred to the event queue so it runs after the constructor returns, once the mask
			// chosen through setValor above is already in place.
			SwingUtilities.invokeLater(() -> getTxtCNPJ().setText(licenca.getCnpj()));
		}
	}

	@Override
	protected JPanel criarContentPanel() {

		UnicoForm form;
		(form = new UnicoForm()).addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), this.getComboTipoPessoa(), 15, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), this.getLabelCNPJ(), false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getTxtCNPJ(), 25, true);

		panelCliente = new UnicoFormPanel();
		panelCliente.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
		panelCliente.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

		return panelCliente;
	}

	/**
	 * Built lazily with the CNPJ mask. It is marked required, so form validation rejects an empty
	 * value.
	 */
	public UnicoMaskField getTxtCNPJ() {
		if (txtCNPJ == null) {
			txtCNPJ = new UnicoMaskField(TipoMascara.CNPJ.getId(), XorStringDecoderA.decryptWithFixedKey(""));
			txtCNPJ.setObrigatorio(true);
		}
		return txtCNPJ;
	}

	/**
	 * An entry point that skips typing: it fills in the given number and disables the field and
	 * both buttons so the run cannot be edited or cancelled, then follows the same save path.
	 */
	void reinstalarLicencas(String cnpj) throws UnicoMensagemUsuarioException {
		getTxtCNPJ().setValor(cnpj);
		getTxtCNPJ().setEnabled(false);
		this.getBotaoCancelar().setEnabled(false);
		this.getBotaoOk().setEnabled(false);
		gravarObjeto();
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		panelCliente.validaForm();

		// Any answer index above zero counts as a refusal. The ok flag is cleared and nothing is
		// backed up or reinstalled.
		if (MensagemSistema.showMensagemPerguntaComConfirmacao(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey("")) > 0) {
			this.setOk(false);
			return;
		}
		// The flag becomes true if either the manager reports demonstration mode or the stored
		// principal license has a demonstration CNPJ; it is never switched back to false here.
		boolean demonstracao = LicencaManager.getInstance().isDemonstracao();

		Licenca Licenca;
		if ((Licenca = LicencaCommonRN.getInstance().buscarLicencaPrincipal()) != null
				&& LicencaCommonRN.getInstance().isLicencaComCNPJDemonstracao(Licenca)) {
			demonstracao = true;
		}
		String cnpjDigitado = getTxtCNPJ().getValorString();
		// The backup is taken before any license changes, and its report is displayed at the end
		// of reinstalar.
		ConfiguradorModuloFuncionalidadeBackupRNSimplificada.getInstance()
				.gerarBackup(Contexto.getInstance().getSessao());
		reinstalar(demonstracao, cnpjDigitado);
	}

	public void reinstalar(boolean demonstracao, String cnpjDigitado) throws UnicoMensagemUsuarioException {
		RetornoReinstalacao retornoReinstalacao = br.telnerio.commons.core.logtracker.LogManager.getInstance()
				.reinstalar(cnpjDigitado, tokenUsuario, demonstracao, 0L);
		String mensagemFilial;
		// When the returned license list is null or empty, installation is skipped. The branch,
		// property, event, report and shutdown steps still run.
		if (!Util.listNullOrEmpty(retornoReinstalacao.getLicencas())) {
			List<RetornoInstalarLicenca> remover = new ArrayList<>();
			// colocar o produto base primeiro
			RetornoInstalarLicenca ril;
			ProdutoLicenca pl;
			// Each license gets a weight from its product, and the first matching check wins: base
			// is 1, requires CNPJ is 2, asks for a branch is 3, has an increment interface is 4,
			// and anything else is 5. A base product that also requires CNPJ therefore gets 1.
			for (RetornoInstalarLicenca retornoInstalarLicenca : retornoReinstalacao.getLicencas()) {
				ril = retornoInstalarLicenca;
				pl = ProdutoLicencaRN.getInstance().getProduto(ril.getChaveAtivacao());
				// Keys with no known product are collected and dropped after the loop; removing
				// them inside this for-each would break its iteration.
				if (pl == null) {
					remover.add(retornoInstalarLicenca);
					continue;
				} else if (pl.isBase()) {
					ril.setPeso(1);
				} else if (pl.isRequerCNPJ()) {
					ril.setPeso(2);
				} else if (pl.isPerguntaFilial()) {
					ril.setPeso(3);
				} else if (pl.getInterfaceIncrementoLicenca() != null) {
					retornoInstalarLicenca.setPeso(4);
				} else {
					retornoInstalarLicenca.setPeso(5);
				}
				// coloca o cnpj formatado na tabela.
				if (!Util.stringNullOrEmpty(ril.getCnpj()) && Util.isApenasNumeros(retornoInstalarLicenca.getCnpj()))
					retornoInstalarLicenca.setCnpj(Util.formataCpfCnpj(retornoInstalarLicenca.getCnpj()));
			}

			retornoReinstalacao.getLicencas().removeAll(remover);

			// Sorting by ascending weight installs the base product first and plain add-ons last.
			retornoReinstalacao.getLicencas().sort(Comparator.comparingInt(RetornoInstalarLicenca::getPeso));

			InstalarLicencaView.getInstance().instalarListaLicencas("", cnpjDigitado, retornoReinstalacao.getLicencas(),
					true, demonstracao);
			// Combo licenses are saved only after the individual licenses are installed, and only
			// when the list was non-empty.
			LicencaComboCommonRN.getInstance().gravarLicencasCombo(Contexto.getInstance().getSessao(),
					retornoReinstalacao.getLicencasCombo());
		}

		// A non-empty returned message means branches were inactivated. It is logged and shown in
		// a message built with a time argument of 5.
		if (!Util.stringNullOrEmpty(
				mensagemFilial = FilialRN.getInstance().inativarFilialSemLicenca(Contexto.getInstance().getSessao()))) {
			LogSistema.escreve(Log.INFO, mensagemFilial);
			MensagemSistema.showMensagemInformacaoComTempo(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey("") + mensagemFilial, 5);
		}
		PropriedadeRN.getInstance().gravarTodasPropriedades(Contexto.getInstance().getSessao());
		br.telnerio.commons.modulo.cadastros.regranegocio.EventoSistemaRN.getInstance().gravaEvento(
				Contexto.getInstance().getSessao(), false, CategoriaEventoSistema.REINSTALACAO_LICENCAS,
				XorStringDecoderA.decryptWithFixedKey(""));
		MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""));

		JanelaRelatorio2.visualizar(ConfiguradorModuloFuncionalidadeBackupRNSimplificada.getInstance()
				.gerarRelatorio(Contexto.getInstance().getSessao()));

		// Every run that gets this far without an exception ends here, so no caller continues with
		// this session after a reinstall.
		SairSistema.getInstance().shutDown(false);
	}

	public UnicoEnumComboBox<TipoPessoa> getComboTipoPessoa() {
		if (comboTipoPessoa == null) {
			comboTipoPessoa = new UnicoEnumComboBox(TipoPessoa.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboTipoPessoa.setValor(TipoPessoa.JURIDICA);
			comboTipoPessoa.addItemListener(ie -> {
				// State change 1 is ItemEvent.SELECTED; deselection events are ignored.
				if (ie.getStateChange() == 1) {
					TipoMascara tipoMascara = TipoPessoa.FISICA.equals(comboTipoPessoa.getValor()) ? TipoMascara.CPF
							: TipoMascara.CNPJ;
					// The mask and label are reset only when the format actually changes, so
					// reselecting the same type keeps the typed text.
					if (!tipoMascara.getId().equalsIgnoreCase(getTxtCNPJ().getFormato())) {
						getTxtCNPJ().setMascara(tipoMascara.getId(), true);
						getLabelCNPJ().setText(tipoMascara.getDescricao().toUpperCase());
					}
				}
			});
		}
		return comboTipoPessoa;
	}

	private UnicoLabel getLabelCNPJ() {
		if (labelCNPJ == null) {
			labelCNPJ = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return labelCNPJ;
	}
}
