/*
 * Builds a window that gathers a FiltroExportacaoXML and either exports fiscal XML files right
 * away or saves the filter as a monthly schedule. The constructor creates the controls through
 * lazy getters and lays them out in forms on panelPrincipal. It adds the NF-e, NFS-e, NFC-e and
 * CT-e sections only when the matching module or license check passes. On confirmation the filter
 * is passed to ExportacaoXMLRN.processarEnvio, or it is turned into JSON and stored in property
 * 719. configurarFormFiltro switches which fields are visible and required for the chosen mode,
 * and verificarSeExisteAgendamento loads a saved schedule back into the form.
 */
package br.telnerio.desktop.modulo.exportacao.contador.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.exportacao.contador.ExportacaoDanfeInterface;
import br.telnerio.commons.modulo.exportacao.contador.ExportacaoXMLRN;
import br.telnerio.commons.modulo.exportacao.contador.FiltroExportacaoXML;
import br.telnerio.commons.modulo.exportacao.contador.RetornoExportacaoXML;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoNfceRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.notafiscal.ww.NfeManagerView;
import br.telnerio.desktop.modulo.util.ValidadorEmail;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.swing.FolderChooser;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;

import javax.swing.ButtonGroup;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONObject;

import unnamed.XorStringDecoderA;

/**
 * Most control fields start null and are created by their getter on first use, so code should read
 * them through the getters. btnExportar, btnExcluirAgendamento and formFiltro are assigned
 * directly in the constructor instead.
 */
public class ExportacaoXMLView extends Janela {
	private UnicoPeriodoComponente editPeriodo;
	private UnicoEscolhaEmpresaFilial cbxFilial;
	private UnicoCheckBox chkNfeEntrada;
	private UnicoCheckBox chkNfeSaidaAutorizado;
	private UnicoCheckBox chkNfeSaidaCancelado;
	private UnicoCheckBox chkNfeInutilizado;
	private UnicoCheckBox chkNfeCartaCorrecao;
	private UnicoCheckBox chkEnviarDANFE;
	private UnicoCheckBox chkNfseAutorizado;
	private UnicoCheckBox chkNfseCancelado;
	private UnicoCheckBox chkNfceAutorizada;
	private UnicoCheckBox chkNfceCancelado;
	private UnicoCheckBox chkNfceInutilizado;
	private UnicoCheckBox chkCteEntrada;
	private UnicoCheckBox chkCteSaidaAutorizado;
	private UnicoCheckBox chkCteSaidaCancelado;
	private UnicoCheckBox chkCteInutilizado;

	private UnicoTextField txtEmailContador;
	private UnicoTextField txtDiretorio;
	private UnicoButton btnEscolherDiretorio;
	private UnicoRadioButton radioButtonEmail;
	private UnicoRadioButton radioButtonDiretorio;
	private UnicoPromptTextFieldEntidade txtCliente;
	private UnicoCheckBox checkSepararEmArquivosDiarios;
	private UnicoRadioButton radioButtonExportar;
	private UnicoRadioButton radioButtonAgendar;
	private UnicoNumberField txtDiaMesAgendamento;
	private UnicoComboBox comboHorarioAgendamento;

	/**
	 * panelPrincipal builds the FiltroExportacaoXML from every form added to it (getObjeto) and
	 * fills those forms back from a filter (populaView).
	 */
	private UnicoFormPanel<FiltroExportacaoXML> panelPrincipal = new UnicoFormPanel<>();
	private UnicoForm formFiltro;
	private UnicoButton btnExportar;
	private UnicoButton btnExcluirAgendamento;

	public ExportacaoXMLView() {
		super("", XorStringDecoderA.decryptWithFixedKey(""));
		panelPrincipal.setClasseGenerica(FiltroExportacaoXML.class);
		// Property 712 of the current filial decides whether the export/schedule choice is
		// offered. When it is false the radios are never placed in a group. The export radio is
		// then created already selected, so the window always runs in export mode.
		boolean adicionarPainelAgendamento = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
				712);
		if (adicionarPainelAgendamento) {
			UnicoButtonGroup grupoBotoesTipo = new UnicoButtonGroup("");
			grupoBotoesTipo.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), getRadioButtonExportar(), 32, false, false);
			grupoBotoesTipo.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), getRadioButtonAgendar(), 50, false, true);
			// Each change of mode runs configurarFormFiltro again, which shows, hides and sets as
			// required the period, filial and schedule fields.
			grupoBotoesTipo.addChangeListener(evento -> {
				configurarFormFiltro();
			});
			panelPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""), grupoBotoesTipo, true);
		}

		// formFiltro is kept in a field because configurarFormFiltro repacks it after fields
		// inside it are hidden or shown.
		formFiltro = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		formFiltro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditPeriodo(), 67, false, true);
		formFiltro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtDiaMesAgendamento(), 12, false);
		formFiltro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboHorarioAgendamento(), 15, true);
		formFiltro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getCbxFilial(), 0, false, true);
		formFiltro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtCliente(), 15, false);
		// The client prompt field and its display component sit side by side, the second one
		// closing the row.
		formFiltro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtCliente().getTextDisplay(), 50, false, true);
		panelPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""), formFiltro, true);

		// The NFS-e form is nested inside the NOTAFISCAL check, so it needs both the module and
		// isNfse. This matches the condition that sets setFiltraNfse when exporting.
		if (ModuloManager.getInstance().isAtivo(Modulo.NOTAFISCAL)) {
			UnicoForm formNfe = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			formNfe.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getChkNfeEntrada(), 35, true);
			formNfe.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getChkNfeSaidaAutorizado(), 35, true);
			formNfe.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getChkNfeSaidaCancelado(), 35, true);
			formNfe.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getChkNfeInutilizado(), 35, true);
			formNfe.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getChkNfeCartaCorrecao(), 35, true);
			formNfe.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getChkEnviarDANFE(), 50, true);
			panelPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""), formNfe, true);
			if (LicencaManager.getInstance().isNfse()) {
				UnicoForm formNfse = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
				formNfse.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getChkNfseAutorizado(), 35, true);
				formNfse.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getChkNfseCancelado(), 35, true);
				panelPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""), formNfse, true);
			}
		}

		// The NFC-e section appears with either of the two licenses. The export action repeats the
		// same test before setting setFiltraNfce.
		if (LicencaManager.getInstance().temLicencaUniNfcePlus() || LicencaManager.getInstance().temLicencaUniSatPlus()) {
			UnicoForm formNfce = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			formNfce.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getChkNfceAutorizada(), 35, true);
			formNfce.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getChkNfceCancelado(), 35, true);
			formNfce.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getChkNfceInutilizado(), 35, true);
			panelPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""), formNfce, true);
		}

		if (ModuloManager.getInstance().isAtivo(Modulo.CTE)) {
			UnicoForm formCte = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			formCte.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getChkCteEntrada(), 35, true);
			formCte.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getChkCteSaidaAutorizado(), 35, true);
			formCte.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getChkCteSaidaCancelado(), 35, true);
			formCte.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getChkCteInutilizado(), 35, true);
			panelPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""), formCte, true);
		}

		// formMetodo holds the daily-split option and the choice between sending by e-mail and
		// writing to a directory. The item listeners on the two radios enable the matching field
		// and make it required.
		UnicoForm formMetodo = new UnicoForm("");
		formMetodo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCheckSepararEmArquivosDiarios(), 50, true);
		formMetodo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getRadioButtonEmail(), 32, false);
		formMetodo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtEmailContador(), 76, true);
		formMetodo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getRadioButtonDiretorio(), 32, false);
		formMetodo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtDiretorio(), 70, false);
		formMetodo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				null, getBtnEscolherDiretorio(), 5, false, true);
		// A plain ButtonGroup makes the e-mail and directory radios exclusive, so selecting one
		// fires the other's item listener with a deselect.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(getRadioButtonEmail());
		buttonGroup.add(getRadioButtonDiretorio());
		panelPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""), formMetodo, true);
		// packAllForms runs once, after every conditional form has been added.
		panelPrincipal.packAllForms();

		addPainelTrabalho(panelPrincipal);

		this.btnExportar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.PROCESSAR);
		this.btnExportar.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
		// Any UnicoMensagemUsuarioException thrown inside this action skips fechar, so the window
		// stays open and the message is shown by tratarErro.
		this.btnExportar.addActionListener(evento -> {
			try {
				// validaForm checks only the fields that are currently required.
				// configurarFormFiltro and the radio listeners change which fields those are.
				panelPrincipal.validaForm();
				FiltroExportacaoXML filtro = panelPrincipal.getObjeto();
				filtro.setIdsFiliais(getCbxFilial().getIdsFiliais());
				// Exactly one filial must be chosen. Selecting two gives a size of 2, and
				// selecting none gives 0; both raise the message and stop here.
				if (filtro.getIdsFiliais().size() != 1) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				}

				// These flags repeat the constructor's module and license tests, so a document
				// type is only flagged when its section of checkboxes was built.
				if (ModuloManager.getInstance().isAtivo(Modulo.NOTAFISCAL)) {
					filtro.setFiltraNfe(true);
				}

				if (LicencaManager.getInstance().temLicencaUniNfcePlus() || LicencaManager.getInstance().temLicencaUniSatPlus()) {
					filtro.setFiltraNfce(true);
				}

				if (ModuloManager.getInstance().isAtivo(Modulo.NOTAFISCAL) && LicencaManager.getInstance().isNfse()) {
					filtro.setFiltraNfse(true);
				}

				if (ModuloManager.getInstance().isAtivo(Modulo.CTE)) {
					filtro.setFiltraCte(true);
				}

				// In schedule mode only the day and hour are copied and the period dates are left
				// unset. In export mode only the period dates are copied. The day field's
				// validator has already limited the day to 1..28.
				if (!getRadioButtonExportar().isSelected()) {
					if (getRadioButtonAgendar().isSelected()) {
						filtro.setDiaAgendamento(getTxtDiaMesAgendamento().getValor().intValue());
						filtro.setHoraAgendamento(getComboHorarioAgendamento().getTextoSelecionado());
					}
				} else {
					filtro.setDataInicial(getEditPeriodo().getDataInicial());
					filtro.setDataFinal(getEditPeriodo().getDataFinal());
				}

				if (getRadioButtonExportar().isSelected()) {
					// This callback receives a document key and asks NfeManagerView to generate
					// that DANFE. It then reads the file at the path Util.getArquivo builds around
					// the key, returning its bytes or null when the file does not exist. It is
					// handed to processarEnvio.
					ExportacaoDanfeInterface exportacaoDanfeInterface = (chave) -> {
						NfeManagerView.getInstance().gerarDanfe(chave, 1);
						File file = new File(Util.getArquivo(new StringBuilder().append(XorStringDecoderA.decryptWithFixedKey("")).append(chave).append(XorStringDecoderA.decryptWithFixedKey("")).toString()));
						if (file.exists()) {
							return Util.file2ByteArray(file);
						} else {
							return null;
						}
					};
					
					// Pending transmissions are checked for the session's filial code and the
					// filter period, not for the ids chosen in cbxFilial. When some are pending,
					// the user is asked a yes/no question, and an answer of 1 stops the export
					// with a message.
					if (filtro.isNfceAutorizada() || filtro.isNfceInutilizado()) {
						List<String> filiais = Collections.singletonList(Contexto.getInstance().getSessao().getCodigoFilial()); //APENAS DA FILIAL SELECIONADA
						if (OperacaoNfceRN.getInstance().existePendenciaTransmissao(filiais, filtro.getDataInicial(), filtro.getDataFinal())) {
							if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""),
									XorStringDecoderA.decryptWithFixedKey("")) == 1) {
								throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
							}
						}
					}
					
					// The returned RetornoExportacaoXML supplies the files to copy, the report to
					// show and the messages to display.
					RetornoExportacaoXML retorno = ExportacaoXMLRN.getInstance().processarEnvio(Contexto.getInstance().getSessao(), filtro, exportacaoDanfeInterface);

					// Files are copied only when the filter asks for directory output and the
					// backend returned at least one file. An empty list skips both the copy and
					// the report.
					if (filtro.isGravarEmDiretorio() && !retorno.getArquivos().isEmpty()) {
						String diretorioDestino = filtro.getDiretorio();
						try {
							for (File arquivoOrigem : retorno.getArquivos()) {
								// Each copied file gets one of three names. A file with the
								// matched extension is renamed using only the digits of the first
								// filial's CNPJ. A name containing the marker is cut at its first
								// occurrence and given a fixed suffix; with the marker at index
								// 10, the first 10 characters are kept. Any other file keeps its
								// own name.
								String extensao = FilenameUtils.getExtension(arquivoOrigem.getName());
								String nomeArquivo = arquivoOrigem.getName();
								// arquivoDestino is the source file itself; the destination path
								// is built inside the copy call below.
								File arquivoDestino = arquivoOrigem;
								if (extensao.equalsIgnoreCase(XorStringDecoderA.decryptWithFixedKey(""))) {
									nomeArquivo = new StringBuilder().append(XorStringDecoderA.decryptWithFixedKey("")).append(Util.apenasNumeros(filtro.getFiliais().get(0).getCnpj())).append(XorStringDecoderA.decryptWithFixedKey("")).toString();
								} else if (nomeArquivo.contains(XorStringDecoderA.decryptWithFixedKey(""))) {
									nomeArquivo = new StringBuilder().append(nomeArquivo.substring(0, nomeArquivo.indexOf(XorStringDecoderA.decryptWithFixedKey(""))))
													.append(XorStringDecoderA.decryptWithFixedKey("")).toString();
								}
								// REPLACE_EXISTING overwrites a file of the same name in the
								// target directory instead of failing.
								Files.copy(arquivoDestino.toPath(), Paths.get(
										new StringBuilder().append(diretorioDestino).append(Util.fileSeparator).append(nomeArquivo).toString()),
										StandardCopyOption.REPLACE_EXISTING);
							}
						} catch (IOException e) {
							// The first IOException ends the loop, and the user message quotes the
							// name of the first returned file.
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
									new StringBuilder().append(XorStringDecoderA.decryptWithFixedKey("")).append(retorno.getArquivos().get(0).getName()).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
						}

						// The report is shown only after a directory copy. The result messages
						// below are shown on every export.
						JanelaRelatorio2.visualizar(retorno.getRel().getRemessa());
					}
					MensagemSistema.showMensagemMapInformacao(retorno.getMensagens());
				} else {
					// In schedule mode the whole filter, including the filial ids set above, is
					// stored as JSON in property 719. verificarSeExisteAgendamento reads it back
					// with JSONUtil.getObject.
					JSONObject propriedadeExportarXml = JSONUtil.getJSONObject(filtro);
					PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 719, propriedadeExportarXml.toString(), true);
					MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				}
				// The window closes only after an export or a schedule save has finished without a
				// user-message exception.
				fechar();
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.tratarErro(e);
			}

		});
		// F10 runs the same listener as the button.
		configuraTeclaAtalho(KeyEvent.VK_F10, this.btnExportar.getActionPerformed());
		addButtonAcao(btnExportar);

		// The delete button is only added to the window's actions by verificarSeExisteAgendamento
		// when a schedule exists. Its F4 shortcut, however, is registered every time.
		this.btnExcluirAgendamento = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.PROCESSAR);
		this.btnExcluirAgendamento.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
		this.btnExcluirAgendamento.addActionListener(evento -> {
			try {
				// Storing an empty string in property 719 removes the schedule, because
				// verificarSeExisteAgendamento skips values that are null or empty.
				PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 719, "", true);
				// Resetting the label removes the text verificarSeExisteAgendamento appended.
				// Selecting export and reconfiguring then returns the form to immediate-export
				// layout.
				getRadioButtonAgendar().setText(XorStringDecoderA.decryptWithFixedKey(""));
				getRadioButtonExportar().setSelected(true);
				configurarFormFiltro();
				MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.tratarErro(e);
			}
		});
		configuraTeclaAtalho(KeyEvent.VK_F4, btnExcluirAgendamento.getActionPerformed());

		// This call must come after btnExportar and formFiltro are assigned, because
		// configurarFormFiltro uses both fields directly.
		this.configurarFormFiltro();
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 712)) {
			this.verificarSeExisteAgendamento();
		}
	}

	/**
	 * Export mode shows the period and filial fields. Schedule mode shows the day and hour fields
	 * and makes them required, so validaForm checks them only then. The button text is changed
	 * only when one of the two radios is selected; otherwise it keeps its previous text.
	 */
	private void configurarFormFiltro() {
		getEditPeriodo().setVisivel(getRadioButtonExportar().isSelected());
		getCbxFilial().setVisivel(getRadioButtonExportar().isSelected());
		getTxtDiaMesAgendamento().setVisible(getRadioButtonAgendar().isSelected());
		getComboHorarioAgendamento().setVisible(getRadioButtonAgendar().isSelected());
		getTxtDiaMesAgendamento().setObrigatorio(getRadioButtonAgendar().isSelected());
		getComboHorarioAgendamento().setObrigatorio(getRadioButtonAgendar().isSelected());
		formFiltro.repack();
		if (getRadioButtonExportar().isSelected()) {
			btnExportar.setText(XorStringDecoderA.decryptWithFixedKey(""));
		} else if (getRadioButtonAgendar().isSelected()) {
			btnExportar.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
	}

	/**
	 * Switching to schedule mode happens before populaView, so the day and hour fields are visible
	 * and required while they are filled. Any failure, such as JSON that cannot be parsed, is only
	 * logged, and the form keeps whatever state it had reached.
	 */
	private void verificarSeExisteAgendamento() {
		String propriedadeExportarXml = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 719);
		if (!Util.stringNullOrEmpty(propriedadeExportarXml)) {
			try {
				getRadioButtonAgendar().setSelected(true);
				configurarFormFiltro();
				FiltroExportacaoXML filtroExportarXml = JSONUtil.getObject(propriedadeExportarXml, FiltroExportacaoXML.class);
				panelPrincipal.populaView(filtroExportarXml);
				// The saved filial ids are restored directly on the multi-filial combo after
				// populaView.
				getCbxFilial().getComboMultiFilial().setValor(filtroExportarXml.getIdsFiliais());
				getRadioButtonAgendar().setText(new StringBuilder().append(getRadioButtonAgendar().getText()).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
				addButtonAcao(btnExcluirAgendamento);
			} catch (Throwable e) {
				UnicoTratamentoExcecao.logar(e);
			}
		}
	}

	/**
	 * Each checkbox getter creates its box on first call and returns the same instance afterwards.
	 * Every document-type box starts checked.
	 */
	private UnicoCheckBox getChkNfeEntrada() {
		if (this.chkNfeEntrada == null) {
			this.chkNfeEntrada = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			this.chkNfeEntrada.setSelected(true);
		}
		return this.chkNfeEntrada;
	}

	private UnicoCheckBox getChkNfeSaidaAutorizado() {
		if (this.chkNfeSaidaAutorizado == null) {
			this.chkNfeSaidaAutorizado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			this.chkNfeSaidaAutorizado.setSelected(true);
		}
		return this.chkNfeSaidaAutorizado;
	}

	private UnicoCheckBox getChkNfeSaidaCancelado() {
		if (this.chkNfeSaidaCancelado == null) {
			this.chkNfeSaidaCancelado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			this.chkNfeSaidaCancelado.setSelected(true);
		}
		return this.chkNfeSaidaCancelado;
	}

	private UnicoCheckBox getChkNfseAutorizado() {
		if (this.chkNfseAutorizado == null) {
			this.chkNfseAutorizado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			this.chkNfseAutorizado.setSelected(true);
		}
		return this.chkNfseAutorizado;
	}

	private UnicoCheckBox getChkNfseCancelado() {
		if (this.chkNfseCancelado == null) {
			this.chkNfseCancelado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			this.chkNfseCancelado.setSelected(true);
		}
		return this.chkNfseCancelado;
	}

	private UnicoCheckBox getChkNfeInutilizado() {
		if (this.chkNfeInutilizado == null) {
			this.chkNfeInutilizado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			this.chkNfeInutilizado.setSelected(true);
		}
		return this.chkNfeInutilizado;
	}

	private UnicoCheckBox getChkNfeCartaCorrecao() {
		if (this.chkNfeCartaCorrecao == null) {
			this.chkNfeCartaCorrecao = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			this.chkNfeCartaCorrecao.setSelected(true);
		}
		return this.chkNfeCartaCorrecao;
	}

	private UnicoCheckBox getChkNfceAutorizada() {
		if (this.chkNfceAutorizada == null) {
			this.chkNfceAutorizada = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			this.chkNfceAutorizada.setSelected(true);
		}
		return this.chkNfceAutorizada;
	}

	private UnicoCheckBox getChkNfceCancelado() {
		if (this.chkNfceCancelado == null) {
			this.chkNfceCancelado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			this.chkNfceCancelado.setSelected(true);
		}
		return this.chkNfceCancelado;
	}

	private UnicoCheckBox getChkNfceInutilizado() {
		if (this.chkNfceInutilizado == null) {
			this.chkNfceInutilizado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			this.chkNfceInutilizado.setSelected(true);
		}
		return this.chkNfceInutilizado;
	}

	private UnicoCheckBox getChkCteEntrada() {
		if (this.chkCteEntrada == null) {
			this.chkCteEntrada = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			this.chkCteEntrada.setSelected(true);
		}
		return this.chkCteEntrada;
	}

	private UnicoCheckBox getChkCteSaidaAutorizado() {
		if (this.chkCteSaidaAutorizado == null) {
			this.chkCteSaidaAutorizado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			this.chkCteSaidaAutorizado.setSelected(true);
		}
		return this.chkCteSaidaAutorizado;
	}

	private UnicoCheckBox getChkCteSaidaCancelado() {
		if (this.chkCteSaidaCancelado == null) {
			this.chkCteSaidaCancelado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			this.chkCteSaidaCancelado.setSelected(true);
		}
		return this.chkCteSaidaCancelado;
	}

	private UnicoCheckBox getChkCteInutilizado() {
		if (this.chkCteInutilizado == null) {
			this.chkCteInutilizado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			this.chkCteInutilizado.setSelected(true);
		}
		return this.chkCteInutilizado;
	}

	/**
	 * Unlike the document-type boxes, the DANFE option starts unchecked.
	 */
	private UnicoCheckBox getChkEnviarDANFE() {
		if (this.chkEnviarDANFE == null) {
			this.chkEnviarDANFE = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			this.chkEnviarDANFE.setSelected(false);
		}
		return this.chkEnviarDANFE;
	}

	/**
	 * The e-mail field starts required and validated by ValidadorEmail, and is prefilled with the
	 * filial contador's e-mail. The e-mail radio's listener later enables or disables it and turns
	 * the requirement on or off.
	 */
	private UnicoTextField getTxtEmailContador() {
		if (this.txtEmailContador == null) {
			this.txtEmailContador = new UnicoTextField(200, XorStringDecoderA.decryptWithFixedKey(""));
			this.txtEmailContador.setObrigatorio(true);
			this.txtEmailContador.addValidador(new ValidadorEmail());
			String email = Contexto.getInstance().getFilial().getContador().getEmail();
			this.txtEmailContador.setText(email);
		}
		return this.txtEmailContador;
	}

	/**
	 * Cria o campo para seleção de período.
	 */
	public UnicoPeriodoComponente getEditPeriodo() {
		// In January, minusMonths(1) rolls back to December of the previous year, so the default
		// range crosses the year boundary correctly.
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
			editPeriodo.setDataInicial(DataHoraFactory.getData().minusMonths(1).withDayOfMonth(1));//default data inicial primeiro dia do mês passado
			editPeriodo.setDataFinal(DataHoraFactory.getData().withDayOfMonth(1).minusDays(1));//default data final último dia do mês passado
			editPeriodo.setRetornarValorMinimoMaximoSeNulo(true);
		}
		return editPeriodo;
	}

	public UnicoEscolhaEmpresaFilial getCbxFilial() {
		// The filial chooser is created empty. The export action reads its ids, and
		// verificarSeExisteAgendamento restores them from a saved schedule.
		if (this.cbxFilial == null) {
			this.cbxFilial = new UnicoEscolhaEmpresaFilial();
		}
		return this.cbxFilial;
	}

	private UnicoButton getBtnEscolherDiretorio() {
		// The chooser button starts disabled and is enabled only while the directory radio is
		// selected.
		if (this.btnEscolherDiretorio == null) {
			this.btnEscolherDiretorio = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ABRIRPASTA);
			this.btnEscolherDiretorio.setFocusable(false);
			this.btnEscolherDiretorio.setEnabled(false);
			this.btnEscolherDiretorio.addActionListener(acaoComoFolderChooser -> {
				FolderChooser folderChooser = new FolderChooser();
				// The dialog opens at the path currently typed in the directory field. An approved
				// dialog with no selected file clears the field, while cancelling leaves it
				// unchanged.
				folderChooser.setCurrentDirectory(new File(getTxtDiretorio().getText()));
				if (folderChooser.showOpenDialog(this.btnEscolherDiretorio.getTopLevelAncestor()) == FolderChooser.APPROVE_OPTION) {
					File diretorioEscolhido = folderChooser.getSelectedFile();
					if (diretorioEscolhido != null) {
						getTxtDiretorio().setText(diretorioEscolhido.toString());
					} else {
						getTxtDiretorio().setText("");
					}
				}
			});
		}
		return this.btnEscolherDiretorio;
	}

	public UnicoTextField getTxtDiretorio() {
		// The directory field starts disabled, and the directory radio's listener enables it.
		if (this.txtDiretorio == null) {
			this.txtDiretorio = new UnicoTextField(256, XorStringDecoderA.decryptWithFixedKey(""));
			this.txtDiretorio.setEnabled(false);
		}
		return this.txtDiretorio;
	}

	private UnicoRadioButton getRadioButtonEmail() {
		if (this.radioButtonEmail == null) {
			this.radioButtonEmail = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			// The radio is selected before its listener is added, so the listener does not fire at
			// creation. The e-mail field's initial state comes from its own getter.
			this.radioButtonEmail.setSelected(true);
			this.radioButtonEmail.addItemListener(acaoComoRadioAtivarEmail -> {
				getTxtEmailContador().setEnabled(this.radioButtonEmail.isSelected());
				getTxtEmailContador().setObrigatorio(this.radioButtonEmail.isSelected());
			});
		}
		return this.radioButtonEmail;
	}

	private UnicoRadioButton getRadioButtonDiretorio() {
		if (this.radioButtonDiretorio == null) {
			this.radioButtonDiretorio = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			// The listener sets the directory field, its requirement and the chooser button to the
			// radio's new state, whether it was just selected or deselected by the group.
			this.radioButtonDiretorio.addItemListener(acaoComoRadioAtivarDiretorio -> {
				getTxtDiretorio().setEnabled(this.radioButtonDiretorio.isSelected());
				getTxtDiretorio().setObrigatorio(this.radioButtonDiretorio.isSelected());
				getBtnEscolherDiretorio().setEnabled(this.radioButtonDiretorio.isSelected());
			});
		}
		return radioButtonDiretorio;
	}

	public UnicoPromptTextFieldEntidade getTxtCliente() {
		if (this.txtCliente == null) {
			this.txtCliente = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
		}
		return this.txtCliente;
	}

	private UnicoCheckBox getCheckSepararEmArquivosDiarios() {
		// The daily-split option has no preset value and starts unchecked.
		if (this.checkSepararEmArquivosDiarios == null) {
			this.checkSepararEmArquivosDiarios = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkSepararEmArquivosDiarios;
	}

	private UnicoRadioButton getRadioButtonAgendar() {
		// The schedule radio starts unselected, and its text gets a suffix while a saved schedule
		// exists.
		if (this.radioButtonAgendar == null) {
			this.radioButtonAgendar = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return radioButtonAgendar;
	}

	private UnicoRadioButton getRadioButtonExportar() {
		// The export radio starts selected, which makes immediate export the default mode.
		if (this.radioButtonExportar == null) {
			this.radioButtonExportar = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			this.radioButtonExportar.setSelected(true);
		}
		return radioButtonExportar;
	}

	private UnicoNumberField getTxtDiaMesAgendamento() {
		if (this.txtDiaMesAgendamento == null) {
			this.txtDiaMesAgendamento = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			// The validator accepts days 1 through 28 only, so a scheduled day exists in every
			// month. For example, 28 passes while 29 and 0 raise a message.
			this.txtDiaMesAgendamento.addValidador((campo, valor) -> {
				if (Util.string2int(valor) < 1 || Util.string2int(valor) > 28) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				}
			});
		}
		return this.txtDiaMesAgendamento;
	}

	private UnicoComboBox getComboHorarioAgendamento() {
		if (this.comboHorarioAgendamento == null) {
			// The loop adds 24 entries for hours 0 through 23. Each hour is padded to two digits
			// and followed by a fixed suffix, so i = 7 gives "07" plus the suffix. i is
			// incremented inside the append.
			int i = 0;
			this.comboHorarioAgendamento = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
			while (i < 24) {
				this.comboHorarioAgendamento.addItem(new StringBuilder().append(Util.zeroEsquerda(i++, 2)).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
			}
		}
		return this.comboHorarioAgendamento;
	}
}
