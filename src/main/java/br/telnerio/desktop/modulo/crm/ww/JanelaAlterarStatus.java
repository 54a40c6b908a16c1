/*
 * Dialog that collects a status change for a case, built around the StatusCaso passed in. It
 * always shows a status combo whose options depend on that StatusCaso. ENCERRADO adds a required
 * occurrence type and description. ABERTO adds a transfer section where the new user and the new
 * sector exclude each other through focus listeners. gravarObjeto checks the main form and, when
 * any transfer input is filled, the transfer rules. getOcorrenciaStatus then turns the inputs into
 * zero, one or two Ocorrencia records, each stamped with the current time and the logged-in user.
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.crm.AcaoTipoOcorrencia;
import br.telnerio.commons.domain.pojo.crm.Ocorrencia;
import br.telnerio.commons.domain.pojo.crm.Setor;
import br.telnerio.commons.domain.pojo.crm.StatusCaso;
import br.telnerio.commons.modulo.crm.regranegocio.TipoOcorrenciaRN;
import br.telnerio.commons.modulo.crm.regranegocio.TipoStatusRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldSetor;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldUsuario;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaAlterarStatus extends UnicoDialog {

	public static final long serialVersionUID = -3292721678044374877L;

	private UnicoAutoCompletionComboBox comboTipoStatus;

	private UnicoTextArea editDescricao;

	private UnicoAutoCompletionComboBox comboTipoOcorrencia;

	private UnicoFormPanel panel;

	private UnicoFormPanel panelTransferencia;

	private UnicoAutoCompletionComboBox comboTipoOcorrenciaTransferencia;

	private UnicoPromptTextFieldSetor editSetorNovo;

	private UnicoPromptTextFieldUsuario editUsuarioNovo;

	private UnicoTextArea editDescricaoTransferencia;

	/**
	 * Set once in the constructor. It decides which fields getPanel adds, which records
	 * getOcorrenciaStatus builds, and what the status combo loads.
	 */
	private StatusCaso status;

	public JanelaAlterarStatus(final StatusCaso statusCaso) {
		super(XorStringDecoderA.decode(""));
		// Assigned before atualizaDados and initComponents because both the combo's loader and
		// getPanel read this field.
		status = statusCaso;
		getComboTipoStatus().atualizaDados();
		initComponents(statusCaso);
	}

	public void initComponents(final StatusCaso statusCaso) {
		// This local shadows the field panel. The field, filled through getPanel, holds the status
		// form, while this local wraps that form and, for ABERTO, the transfer form too.
		final UnicoFormPanel panel = new UnicoFormPanel();
		panel.add(XorStringDecoderA.decode(""), getPanel(), true);

		if(statusCaso.equals(StatusCaso.ABERTO)){
			panel.add(XorStringDecoderA.decode(""), getPanelTransferencia(), true);
		}

		final UnicoFormPanel panelContent = new UnicoFormPanel();
		// panelButtons is the same object as panelContent, so the content and the buttons both go
		// into one BorderLayout panel.
		final UnicoFormPanel panelButtons = panelContent;
		panelContent.setLayout(new BorderLayout());
		panelContent.add(panel, XorStringDecoderA.decode(""));
		panelButtons.add(getPanelBotoes(), XorStringDecoderA.decode(""));
		panelContent.packAllForms();

		// The shortcuts are bound to the status form held in the field panel, not to panelContent:
		// F10 runs the OK action and Escape runs the cancel action.
		Janela.configuraTeclaAtalho(this.panel, KeyEvent.VK_F10, 0, getBotaoOk().getActionPerformed());
		Janela.configuraTeclaAtalho(this.panel, KeyEvent.VK_ESCAPE, 0, getBotaoCancelar().getActionPerformed());

		setContentPane(panelContent);
		this.pack();
		this.setLocationRelativeTo(null);
	}

	@Override
	public void montaComponentesNaTela(final JFrame frame) {
	}

	@Override
	public void montaComponentesNaTela(final JFrame frame, final boolean isDetalhe) {
	}

	/**
	 * Returns null because initComponents sets the content pane itself through setContentPane.
	 */
	@Override
	protected JPanel criarContentPanel() {
		return null;
	}

	/**
	 * Built only once and reads status, so status must already be set before the first call.
	 */
	public UnicoFormPanel getPanel() {
		if (panel == null) {
			panel = new UnicoFormPanel();

			final UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getComboTipoStatus(), 30, false, true);

			// For ENCERRADO, the occurrence type and the description are added here. Both are
			// marked required in their getters, and they supply the first record in
			// getOcorrenciaStatus.
			if (status.equals(StatusCaso.ENCERRADO)) {

				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getComboTipoOcorrencia(), 30, false, true);
				form.addFormComponente("", XorStringDecoderA.decode(""),
						getEditDescricao(), 70, 5, false, false);

			}

			panel.add(XorStringDecoderA.decode(""), form, true);
		}
		return panel;
	}

	public UnicoFormPanel getPanelTransferencia() {
		if (panelTransferencia == null) {
			panelTransferencia = new UnicoFormPanel();

			final UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getComboTipoOcorrenciaTransferencia(), 50, false, true);

			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditUsuarioNovo(), 20, false, false);
			// The user prompt, and the sector prompt below it, each take two rows: the prompt
			// field itself and its display component.
			form.addFormComponente(XorStringDecoderA.decode(""), null, getEditUsuarioNovo().getTextDisplay(), 50,
					false, true);

			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditSetorNovo(), 20,
					false, false);
			form.addFormComponente(XorStringDecoderA.decode(""), null, getEditSetorNovo().getTextDisplay(), 50,
					false, true);

			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditDescricaoTransferencia(), 70, 5, false, false);

			panelTransferencia.add(XorStringDecoderA.decode(""), form, true);
		}
		return panelTransferencia;
	}

	public UnicoAutoCompletionComboBox getComboTipoStatus() {
		if (comboTipoStatus == null) {
			comboTipoStatus = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1210);
			comboTipoStatus.setObrigatorio(true);
			// The loader asks TipoStatusRN for the options that match status, and it returns null
			// when status is null.
			comboTipoStatus.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {

				@Override
				public UnicoComboboxControler getCombo() {
					if(status != null)
						return TipoStatusRN.getInstance().getSelectComboAcao(status);
					else
						return null;
				}
			});
		}
		return comboTipoStatus;
	}

	public UnicoTextArea getEditDescricao() {
		if (editDescricao == null) {
			editDescricao = new UnicoTextArea(XorStringDecoderA.decode(""));
			editDescricao.setTamanhoMaximo(2048);
			editDescricao.setObrigatorio(true);
		}
		return editDescricao;
	}

	public UnicoAutoCompletionComboBox getComboTipoOcorrencia() {
		if (comboTipoOcorrencia == null) {
			comboTipoOcorrencia = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1205);
			comboTipoOcorrencia.setObrigatorio(true);
			comboTipoOcorrencia.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
				@Override
				public UnicoComboboxControler getCombo() {
					// Offers occurrence types for the INFORMACAO_ADICIONAL action, while the
					// transfer combo asks for TRANSFERENCIA.
					return TipoOcorrenciaRN.getInstance().getSelectComboAcao(AcaoTipoOcorrencia.INFORMACAO_ADICIONAL);
				}
			});
		}

		return comboTipoOcorrencia;
	}

	public UnicoPromptTextFieldSetor getEditSetorNovo() {
		if (editSetorNovo == null) {
			editSetorNovo = new UnicoPromptTextFieldSetor();
			editSetorNovo.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(final FocusEvent evt) {
					if (evt.getSource() instanceof UnicoPromptTextFieldSetor) {
						final Setor setor = (Setor) ((UnicoPromptTextFieldSetor) evt.getSource()).getValor();
						if (setor == null) {
							getEditUsuarioNovo().setEnabled(true);
						} else {
							// The user field is cleared through both setValor overloads, first
							// with a null Long and then with a null object.
							getEditUsuarioNovo().setValor((Long) null);
							getEditUsuarioNovo().setValor((Object) (Setor) null);
							getEditUsuarioNovo().setEnabled(false);
						}
					}
				}
			});
		}
		return editSetorNovo;
	}

	public UnicoPromptTextFieldUsuario getEditUsuarioNovo() {
		if (editUsuarioNovo == null) {
			editUsuarioNovo = new UnicoPromptTextFieldUsuario();
			editUsuarioNovo.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(final FocusEvent evt) {
					// Temporary focus loss, such as switching to another window, is ignored, so
					// only a real move of focus toggles the sector field.
					if (!evt.isTemporary()) {
						final Usuario usuario = (Usuario) ((UnicoPromptTextFieldUsuario) evt.getSource()).getValor();
						if (usuario == null) {
							// With no user, the sector field is re-enabled and focused, but only
							// if it was disabled. With a user, the sector is cleared and disabled,
							// and focus jumps to the transfer description.
							if (!getEditSetorNovo().isEnabled()) {
								getEditSetorNovo().setEnabled(true);
								getEditSetorNovo().requestFocus();
							}
						} else {
							getEditSetorNovo().setValor((Long) null);
							getEditSetorNovo().setValor((Setor) null);
							getEditSetorNovo().setEnabled(false);
							UtilDesktop.setFocoNoComponente(getEditDescricaoTransferencia());
						}
					}
				}
			});
		}
		return editUsuarioNovo;
	}

	public UnicoTextArea getEditDescricaoTransferencia() {
		if (editDescricaoTransferencia == null) {
			editDescricaoTransferencia = new UnicoTextArea(XorStringDecoderA.decode(""));
			// Not marked required, because its non-blank check in gravarObjeto applies only when
			// possuiTransferencia is true.
			editDescricaoTransferencia.setTamanhoMaximo(2048);
		}
		return editDescricaoTransferencia;
	}

	public UnicoAutoCompletionComboBox getComboTipoOcorrenciaTransferencia() {
		if (comboTipoOcorrenciaTransferencia == null) {
			comboTipoOcorrenciaTransferencia = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1205);
			comboTipoOcorrenciaTransferencia.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
				@Override
				public UnicoComboboxControler getCombo() {
					return TipoOcorrenciaRN.getInstance().getSelectComboAcao(AcaoTipoOcorrencia.TRANSFERENCIA);
				}
			});
		}
		return comboTipoOcorrenciaTransferencia;
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		super.gravarObjeto();
		getPanel().validaForm();
		// For example, a chosen type, a chosen user, an empty sector and the description "x" pass
		// all four checks. The same input with a sector also chosen fails the second check.
		if (possuiTransferencia()) {

			if (getComboTipoOcorrenciaTransferencia().getValor() == null) {
				setOk(false);
				MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				return;
			} else if (getEditSetorNovo().getValor() != null && getEditUsuarioNovo().getValor() != null) {
				setOk(false);
				MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				return;
			} else if (getEditSetorNovo().getValor() == null && getEditUsuarioNovo().getValor() == null) {
				setOk(false);
				MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				return;
			} else if (getEditDescricaoTransferencia().getValor() == null
					|| ((String) getEditDescricaoTransferencia().getValor()).trim().equals("")) {
				setOk(false);
				MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				return;
			}
		}
	}

	/**
	 * Returns true as soon as any one of the four transfer inputs has content, and a
	 * whitespace-only description counts as empty. For example, null type, user and sector with
	 * the description "  " give false.
	 */
	private boolean possuiTransferencia() {
		if (getComboTipoOcorrenciaTransferencia().getValor() == null && getEditSetorNovo().getValor() == null
				&& getEditUsuarioNovo().getValor() == null
				&& (getEditDescricaoTransferencia().getValor() == null || ((String) getEditDescricaoTransferencia()
						.getValor()).trim().equals("")))
			return false;
		else
			return true;
	}

	/**
	 * Adds an ENCERRADO record first and then a transfer record, and returns an empty list when
	 * neither applies. The transfer part expects gravarObjeto's checks to have passed.
	 */
	public List<Ocorrencia> getOcorrenciaStatus() {
		final List<Ocorrencia> listaOcorrencia = new ArrayList<Ocorrencia>();

		if (status.equals(StatusCaso.ENCERRADO)) {
			final Ocorrencia ocorrencia = new Ocorrencia();
			ocorrencia.setDataHoraOcorrencia(DataHoraFactory.getDataHora());
			ocorrencia.setDescricao((String) getEditDescricao().getValor());
			ocorrencia.setIdTipoOcorrencia(getComboTipoOcorrencia().getValorLong());
			ocorrencia.setIdUsuario(Contexto.getInstance().getUsuario().getId());
			listaOcorrencia.add(ocorrencia);

		}

		if (possuiTransferencia()) {

			final Ocorrencia ocorrencia = new Ocorrencia();
			ocorrencia.setDataHoraOcorrencia(DataHoraFactory.getDataHora());
			ocorrencia.setDescricao((String) getEditDescricaoTransferencia().getValor());
			ocorrencia.setIdTipoOcorrencia(getComboTipoOcorrenciaTransferencia().getValorLong());
			ocorrencia.setIdUsuario(Contexto.getInstance().getUsuario().getId());
			// The user takes precedence here. After gravarObjeto passes, exactly one of user or
			// sector is set, so the else branch has a sector to read.
			if (getEditUsuarioNovo().getValor() != null) {
				ocorrencia.setIdNovoUsuario(getEditUsuarioNovo().getValor().getId());
			} else {
				ocorrencia.setIdNovoSetor(getEditSetorNovo().getValor().getId());
			}
			listaOcorrencia.add(ocorrencia);
		}

		return listaOcorrencia;
	}

}
