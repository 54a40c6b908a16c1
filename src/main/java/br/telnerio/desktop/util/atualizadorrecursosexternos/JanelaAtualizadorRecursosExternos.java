/*
 * A Swing dialog that uploads a local file for a chosen external-resource type to an SFTP server
 * and records a new, test-flagged version of that resource in the database. Startup first
 * configures and probes the database connection, then carregaMapa loads the highest known version
 * of every type into mapaRecursosExternos. Each change of the type combo makes populaCampos read
 * that map to show the current version, propose the next one and derive the download link. The OK
 * action runs in a SwingWorker: it optionally adjusts an IBPT file, sends the file over SFTP, then
 * writes the new record plus a companion record for IBPT and BENEFICIO_FISCAL2. SFTP settings are
 * held in the form fields and copied into one shared ParametrosSFTPRecursosExternos by
 * getParametros.
 */
package br.telnerio.desktop.util.atualizadorrecursosexternos;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.NovoParametroConexao;
import br.telnerio.commons.core.sql.ParametroConexao;
import br.telnerio.commons.core.util.ListenerProgresso;
import br.telnerio.commons.core.util.ParametrosSFTPRecursosExternos;
import br.telnerio.commons.core.util.UnicoSFTP;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.RecursoExterno;
import br.telnerio.commons.domain.pojo.enuns.importacao.TipoArquivoRecursoExterno;
import br.telnerio.commons.domain.regranegocio.RecursoExternoCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.IbptRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPasswordField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import unnamed.XorStringDecoderA;

public class JanelaAtualizadorRecursosExternos extends UnicoDialog {

	private UnicoTextField servidor, usuario;
	private UnicoPasswordField senha;
	private UnicoTextField porta;
	private UnicoTextField prefixoLink;
	/**
	 * Created on first use and kept for the dialog's lifetime; every getParametros call overwrites
	 * its settings with whatever non-empty text the form fields hold.
	 */
	private ParametrosSFTPRecursosExternos parametros;
	private UnicoButton botaoEscolhe;
	private UnicoTextField textArquivo;
	/**
	 * Parent folder of the last file the user approved, so the next chooser opens there; null
	 * until a file is first picked.
	 */
	private File diretorioCorrente;
	private UnicoFormPanel<RecursoExterno> panelGeral;
	private UnicoEnumComboBox<TipoArquivoRecursoExterno> cbxTipoArquivo;
	/**
	 * One entry per enum type after carregaMapa, each holding the highest version found, or a
	 * version-0 placeholder; populaCampos and acaoOk both read from it.
	 */
	private Map<TipoArquivoRecursoExterno, RecursoExterno> mapaRecursosExternos;
	private UnicoTextField versao;
	private UnicoTextField link;
	private UnicoTextField versaoAtual;
	private UnicoTextField linkAtual;
	private UnicoCheckBox chkTesteAtual;
	private UnicoButton btnDica;
	private UnicoButton btnSobre;
	private UnicoButton btnAtualizarInformacoes;
	private UnicoCheckBox chkAjustarIBPT;
	private UnicoCheckBox chkImportarNcmSiscomex;
	private UnicoCheckBox chkImportarNbs;
	private UnicoLabel labelAjustar;
	private UnicoLabel labelImportarNcms;
	private UnicoLabel labelImportarNbs;
	private String textoAjuda;

	public JanelaAtualizadorRecursosExternos() {
		super(XorStringDecoderA.decode(""));
	}

	/**
	 * The license check and look-and-feel setup run before any component is built; inicia shows
	 * the dialog only when the database connection succeeds.
	 */
	public static void main(String[] args) {
		UtilDesktop.verificarLicenca();
		UtilDesktop.iniciarLookAndFeel();
		JanelaAtualizadorRecursosExternos janela = new JanelaAtualizadorRecursosExternos();
		janela.inicia();
	}

	/**
	 * Installs the parameters on the shared ConnectionSql with SSL required, then probes by asking
	 * for a connection; a null connection shows an error and returns false, which keeps inicia
	 * from showing the window.
	 */
	private boolean conectaBanco() {
		ParametroConexao parametroConexao = new NovoParametroConexao().getUniplusTask(XorStringDecoderA.decode(""));
		parametroConexao.setBaseDados("");
		parametroConexao.setHost("");
		parametroConexao.setUsuario("");
		parametroConexao.setSenha("");
		parametroConexao.setPorta("");
		parametroConexao.setSslModeRequire(true);
		ConnectionSql.setConfiguraConexao(parametroConexao);
		UnicoSistema.setGnio(true);
		if (ConnectionSql.getConnectionSql() == null) {
			mostraMensagem(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Iterates every enum value, not only the active ones, and queries each type twice with the
	 * flag set to true and then false. The first result is the base record, or a new version-0
	 * record when none exists; if the second result has a higher version, its version and link are
	 * copied onto the base. Example: first query version 3, second version 5, so the stored entry
	 * is the first object carrying version 5 and the second one's link, while its other fields,
	 * such as the test flag, stay from the first.
	 */
	public void carregaMapa() {
		RecursoExternoCommonRN recursoExternoRN = RecursoExternoCommonRN.getInstance();
		getMapaRecursosExternos().clear();
		for (TipoArquivoRecursoExterno tipo : TipoArquivoRecursoExterno.values()) {
			RecursoExterno recursoExterno = recursoExternoRN.buscarMaiorVersaoPorTipo(tipo, true);
			if (recursoExterno == null) {
				recursoExterno = new RecursoExterno();
				recursoExterno.setTipo(tipo);
				recursoExterno.setVersao(0);
			}
			RecursoExterno recursoExternoAtivo = recursoExternoRN.buscarMaiorVersaoPorTipo(tipo, false);
			if (recursoExternoAtivo != null
					&& recursoExternoAtivo.getVersao().compareTo(recursoExterno.getVersao()) > 0) {
				recursoExterno.setVersao(recursoExternoAtivo.getVersao());
				recursoExterno.setLink(recursoExternoAtivo.getLink());
			}
			getMapaRecursosExternos().put(tipo, recursoExterno);
		}
		populaCampos();
	}

	/**
	 * Created lazily so carregaMapa and every reader always get a map, never null.
	 */
	public Map<TipoArquivoRecursoExterno, RecursoExterno> getMapaRecursosExternos() {
		if (mapaRecursosExternos == null) {
			mapaRecursosExternos = new HashMap<TipoArquivoRecursoExterno, RecursoExterno>();
		}
		return mapaRecursosExternos;
	}

	/**
	 * The IBPT adjust label and checkbox are hidden here; populaCampos shows them again only when
	 * IBPT is the selected type.
	 */
	public void inicia() {
		if (conectaBanco()) {
			getLabelAjustar().setVisible(false);
			getChkAjustarArquivoIBPT().setVisible(false);
			carregaMapa();
			revalidate();
			setVisible(true);
		}
	}

	@Override
	protected JPanel criarContentPanel() {
		// Inserts the refresh and about buttons at positions 1 and 2 of the button panel and loads
		// the stored SFTP settings into the connection fields before the panel is returned.
		getBotaoOk().setText(XorStringDecoderA.decode(""));
		getBotaoOk().setIcone(IconesFactory.Table.ORDENACAO_ASCENDENTE);
		getPanelBotoes().add(getBtnAtualizarInformacoes(), 1);
		getPanelBotoes().add(getBtnSobre(), 2);
		populaParametros();
		return getPainelGeral();
	}

	/**
	 * Built once; the four sections are added in fixed order: connection, file, new data, current
	 * data.
	 */
	private UnicoFormPanel<RecursoExterno> getPainelGeral() {
		if (panelGeral == null) {
			panelGeral = new UnicoFormPanel<RecursoExterno>();
			panelGeral.add(XorStringDecoderA.decode(""), getPainelConexao(), true);
			panelGeral.add(XorStringDecoderA.decode(""), getPainelArquivo(), true);
			panelGeral.add(XorStringDecoderA.decode(""), getPainelDadosNovos(), true);
			panelGeral.add(XorStringDecoderA.decode(""), getPainelDadosAtuais(), true);
		}
		return panelGeral;
	}

	/**
	 * Builds a new form on every call; only getPainelGeral calls it, and only on its first build.
	 */
	private UnicoForm getPainelConexao() {
		UnicoForm panelConexao = new UnicoForm(XorStringDecoderA.decode(""));
		panelConexao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getServidor(), 70, false);
		panelConexao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getPorta(), 10, true);
		panelConexao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getUsuario(), 40, false);
		panelConexao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getSenha(), 40, true);
		panelConexao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getPrefixoLink(), 100, true);
		return panelConexao;
	}

	/**
	 * The IBPT label and checkbox pairs are placed here but stay hidden until populaCampos runs
	 * with IBPT selected.
	 */
	private UnicoForm getPainelArquivo() {
		UnicoForm panelArquivo = new UnicoForm(XorStringDecoderA.decode(""));
		panelArquivo.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCbxTipoArquivo(), 30, false);
		panelArquivo.addFormComponente(XorStringDecoderA.decode(""), "", getBtnDica(), 5, false);
		panelArquivo.addFormComponente(XorStringDecoderA.decode(""), getLabelAjustar(), false);
		panelArquivo.addFormComponente(XorStringDecoderA.decode(""), "", getChkAjustarArquivoIBPT(), 5, false);
		panelArquivo.addFormComponente(XorStringDecoderA.decode(""), getLabelImportarNcm(), false);
		panelArquivo.addFormComponente(XorStringDecoderA.decode(""), "", getChkImportarNcmSiscomex(), 5, false);
		panelArquivo.addFormComponente(XorStringDecoderA.decode(""), getLabelImportarNbs(), false);
		panelArquivo.addFormComponente(XorStringDecoderA.decode(""), "", getChkImportarNbs(), 5, true);
		panelArquivo.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextArquivo(), 80, false);
		panelArquivo.addFormComponente(XorStringDecoderA.decode(""), "", getBotaoEscolhe(), 15, false);
		return panelArquivo;
	}
	

	private UnicoForm getPainelDadosNovos() {
		UnicoForm painelDadosNovos = new UnicoForm(XorStringDecoderA.decode(""));
		painelDadosNovos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getVersao(), 10, true);
		painelDadosNovos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getLink(), 100, true);
		return painelDadosNovos;
	}

	private UnicoForm getPainelDadosAtuais() {
		UnicoForm painelDadosAtuais = new UnicoForm(XorStringDecoderA.decode(""));
		painelDadosAtuais.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getVersaoAtual(), 10, false);
		painelDadosAtuais.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkTesteAtual(), 10, true);
		painelDadosAtuais.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getLinkAtual(), 100, true);
		return painelDadosAtuais;
	}

	/**
	 * Offers only the types from getAtivos; index 0 counts as no selection everywhere else, since
	 * every check uses index > 0 or <= 0. Swing fires both a deselect and a select event for one
	 * change, so populaCampos runs for each, and both runs derive the same result from the current
	 * selection. The final call disables file, chooser and OK until a type is picked.
	 */
	private UnicoEnumComboBox<TipoArquivoRecursoExterno> getCbxTipoArquivo() {
		if (cbxTipoArquivo == null) {
			cbxTipoArquivo = new UnicoEnumComboBox<TipoArquivoRecursoExterno>(TipoArquivoRecursoExterno.class, TipoArquivoRecursoExterno.getAtivos(), true,
					XorStringDecoderA.decode(""));
			cbxTipoArquivo.setSelectedIndex(0);
			cbxTipoArquivo.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					populaCampos();
				}
			});
			habilitaDesabilitaCampos(false);
		}
		return cbxTipoArquivo;
	}

	public UnicoLabel getLabelAjustar() {
		if (labelAjustar == null) {
			labelAjustar = new UnicoLabel(XorStringDecoderA.decode(""));
		}
		return labelAjustar;
	}

	/**
	 * Starts disabled; only populaCampos enables and shows it, and only for IBPT.
	 */
	public UnicoCheckBox getChkAjustarArquivoIBPT() {
		if (chkAjustarIBPT == null) {
			chkAjustarIBPT = new UnicoCheckBox(XorStringDecoderA.decode(""));
			chkAjustarIBPT.setEnabled(false);
		}
		return chkAjustarIBPT;
	}

	public UnicoLabel getLabelImportarNcm() {
		if (labelImportarNcms == null) {
			labelImportarNcms = new UnicoLabel(XorStringDecoderA.decode(""));
		}
		return labelImportarNcms;
	}

	/**
	 * Also read in acaoOk both for the progress title and as an argument to the IBPT file
	 * adjustment.
	 */
	public UnicoCheckBox getChkImportarNcmSiscomex() {
		if (chkImportarNcmSiscomex == null) {
			chkImportarNcmSiscomex = new UnicoCheckBox(XorStringDecoderA.decode(""));
			chkImportarNcmSiscomex.setEnabled(false);
		}
		return chkImportarNcmSiscomex;
	}

	public UnicoLabel getLabelImportarNbs() {
		if (labelImportarNbs == null) {
			labelImportarNbs = new UnicoLabel(XorStringDecoderA.decode(""));
		}
		return labelImportarNbs;
	}

	public UnicoCheckBox getChkImportarNbs() {
		if (chkImportarNbs == null) {
			chkImportarNbs = new UnicoCheckBox(XorStringDecoderA.decode(""));
			chkImportarNbs.setEnabled(false);
		}
		return chkImportarNbs;
	}

	public UnicoTextField getServidor() {
		if (servidor == null) {
			servidor = new UnicoTextField(9999, XorStringDecoderA.decode(""));
		}
		return servidor;
	}

	public UnicoTextField getUsuario() {
		if (usuario == null) {
			usuario = new UnicoTextField(9999, XorStringDecoderA.decode(""));
		}
		return usuario;
	}

	public UnicoPasswordField getSenha() {
		if (senha == null) {
			senha = new UnicoPasswordField(9999, XorStringDecoderA.decode(""));
		}
		return senha;
	}

	/**
	 * Restricted to digits because getParametros parses this text with Integer.parseInt.
	 */
	public UnicoTextField getPorta() {
		if (porta == null) {
			porta = new UnicoTextField(5, XorStringDecoderA.decode(""));
			porta.setApenasNumeros(true);
		}
		return porta;
	}

	public UnicoTextField getPrefixoLink() {
		if (prefixoLink == null) {
			prefixoLink = new UnicoTextField(9999, XorStringDecoderA.decode(""));
		}
		return prefixoLink;
	}

	/**
	 * Marked mandatory; acaoOk separately checks for empty text and asks the user to fill it.
	 */
	public UnicoTextField getTextArquivo() {
		if (textArquivo == null) {
			textArquivo = new UnicoTextField(200, "");
			textArquivo.setObrigatorio(true);
		}
		return textArquivo;
	}

	/**
	 * Not focusable, so clicking it leaves keyboard focus where it was.
	 */
	protected UnicoButton getBotaoEscolhe() {
		if (botaoEscolhe == null) {
			botaoEscolhe = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.ABRIRPASTA);
			botaoEscolhe.setFocusable(false);
			botaoEscolhe.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					escolherArquivo();
				}
			});
		}
		return botaoEscolhe;
	}

	/**
	 * Starts with no icon and disabled; populaCampos enables it and sets the icon only for IBPT
	 * and NCM, the two types mostraDica has a message for.
	 */
	public UnicoButton getBtnDica() {
		if (btnDica == null) {
			btnDica = new UnicoButton("", null);
			btnDica.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					mostraDica();
				}
			});
			btnDica.setEnabled(false);
		}
		return btnDica;
	}

	public UnicoButton getBtnSobre() {
		if (btnSobre == null) {
			btnSobre = new UnicoButton("", IconesFactory.StatusBar.DICA_CAMPO);
			btnSobre.setText(XorStringDecoderA.decode(""));
			btnSobre.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					mostraMensagem(XorStringDecoderA.decode(""), getTextoAjuda(), JOptionPane.INFORMATION_MESSAGE);
				}
			});
		}
		return btnSobre;
	}

	/**
	 * Read-only view of the selected map entry's version; populaCampos parses it to derive the
	 * next version.
	 */
	public UnicoTextField getVersaoAtual() {
		if (versaoAtual == null) {
			versaoAtual = new UnicoTextField(4, XorStringDecoderA.decode(""));
			versaoAtual.setEnabled(false);
		}
		return versaoAtual;
	}

	/**
	 * Read-only display of the stored link for the selected type.
	 */
	public UnicoTextField getLinkAtual() {
		if (linkAtual == null) {
			linkAtual = new UnicoTextField(9999, XorStringDecoderA.decode(""));
			linkAtual.setEnabled(false);
		}
		return linkAtual;
	}

	/**
	 * Read-only; mirrors the test flag of the selected map entry.
	 */
	public UnicoCheckBox getChkTesteAtual() {
		if (chkTesteAtual == null) {
			chkTesteAtual = new UnicoCheckBox(XorStringDecoderA.decode(""));
			chkTesteAtual.setEnabled(false);
		}
		return chkTesteAtual;
	}

	/**
	 * Digits only and not editable; populaCampos fills it with the current version plus one, and
	 * atualizarLink embeds it in the link.
	 */
	public UnicoTextField getVersao() {
		if (versao == null) {
			versao = new UnicoTextField(4, XorStringDecoderA.decode(""));
			versao.setApenasNumeros(true);
			versao.setEnabled(false);
		}
		return versao;
	}

	/**
	 * Not editable; its text is both the link saved with the new record and the source of the
	 * uploaded file's destination name.
	 */
	public UnicoTextField getLink() {
		if (link == null) {
			link = new UnicoTextField(9999, XorStringDecoderA.decode(""));
			link.setEnabled(false);
		}
		return link;
	}

	public UnicoButton getBtnAtualizarInformacoes() {
		if (btnAtualizarInformacoes == null) {
			btnAtualizarInformacoes = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.REFRESH);
			btnAtualizarInformacoes.setText(XorStringDecoderA.decode(""));
			btnAtualizarInformacoes.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					atualizarInformacoes();
				}
			});
		}
		return btnAtualizarInformacoes;
	}

	/**
	 * Reloads the map in a worker while an indeterminate progress window is shown; done calls get
	 * so that any exception from the reload surfaces as an error message, and it always disposes
	 * the progress window.
	 */
	private void atualizarInformacoes() {
		final JanelaProgresso janelaProgresso = new JanelaProgresso(false, false);
		janelaProgresso.setTitle(XorStringDecoderA.decode(""));
		janelaProgresso.setProgressoIndeterminado(true);
		SwingWorker<Boolean, Void> thread = new SwingWorker<Boolean, Void>() {
			@Override
			protected Boolean doInBackground() {
				carregaMapa();
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						populaCampos();
					}
				});
				return true;
			}

			@Override
			protected void done() {
				try {
					get();
					mostraMensagem(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), JOptionPane.INFORMATION_MESSAGE);
				} catch (Throwable t) {
					mostraMensagem(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + t.getMessage(), JOptionPane.ERROR_MESSAGE);
				} finally {
					janelaProgresso.dispose();
				}
			}
		};
		thread.execute();
		janelaProgresso.setVisible(true);
	}

	/**
	 * Only acts when a type is selected; the message is built for IBPT and NCM, the only types for
	 * which populaCampos enables the button.
	 */
	private void mostraDica() {
		if (getCbxTipoArquivo().getSelectedIndex() > 0) {
			TipoArquivoRecursoExterno tipo = (TipoArquivoRecursoExterno) getCbxTipoArquivo().getSelectedItem();
			String msg = "";
			if (tipo == TipoArquivoRecursoExterno.IBPT) {
				msg = XorStringDecoderA.decode("");
			} else if (tipo == TipoArquivoRecursoExterno.NCM) {
				msg = XorStringDecoderA.decode("") + TipoArquivoRecursoExterno.IBPT.getDescricao() + XorStringDecoderA.decode("");
			}
			mostraMensagem(XorStringDecoderA.decode(""), msg, JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Each getParametros call re-reads the fields first, so a value written into an earlier field
	 * here is copied back into the shared object before the next field is set.
	 */
	private void populaParametros() {
		getServidor().setText(getParametros().getServidor());
		getPorta().setText(String.valueOf(getParametros().getPorta()));
		getUsuario().setText(getParametros().getUsuario());
		getSenha().setText(getParametros().getSenha());
		getPrefixoLink().setText(getParametros().getPrefixoLink());
	}

	/**
	 * An empty field keeps the value the object already held, so clearing a field never clears the
	 * setting. The password is compared and stored as a String built from the field's char array.
	 */
	public ParametrosSFTPRecursosExternos getParametros() {
		if (parametros == null) {
			parametros = new ParametrosSFTPRecursosExternos();
		}
		if (!Util.stringNullOrEmpty(getServidor().getText())) {
			parametros.setServidor(getServidor().getText());
		}
		if (!Util.stringNullOrEmpty(getPorta().getText())) {
			parametros.setPorta(Integer.parseInt(getPorta().getText()));
		}
		if (!Util.stringNullOrEmpty(getUsuario().getText())) {
			parametros.setUsuario(getUsuario().getText());
		}
		if (!Util.stringNullOrEmpty(new String(getSenha().getPassword()))) {
			parametros.setSenha(new String(getSenha().getPassword()));
		}
		if (!Util.stringNullOrEmpty(getPrefixoLink().getText())) {
			parametros.setPrefixoLink(getPrefixoLink().getText());
		}
		return parametros;
	}

	/**
	 * The chooser is modal with no parent and accepts files only. On approval the path is set on
	 * the event thread and the folder remembered; the link is recomputed afterwards even when the
	 * user cancels.
	 */
	private void escolherArquivo() {
		JFileChooser jFileChooser = new JFileChooser();
		jFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if (diretorioCorrente != null) {
			jFileChooser.setCurrentDirectory(diretorioCorrente);
		}
		int i = jFileChooser.showOpenDialog(null);
		if (i == JFileChooser.APPROVE_OPTION) {
			final File arquivoSelecionado = jFileChooser.getSelectedFile();
			SwingUtilities.invokeLater(
					new Runnable() {
						@Override
						public void run() {
							getTextArquivo().setText(arquivoSelecionado.getPath());
						}
					});
			diretorioCorrente = arquivoSelecionado.getParentFile();
		}
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				atualizarLink();
			}
		});
	}
	
	/**
	 * Extra controls are always reset first, so switching away from IBPT hides and unchecks its
	 * boxes. With no type selected all values are cleared and upload is disabled. NCM shows its
	 * data but keeps file, chooser and OK disabled. The new version is the current plus one, for
	 * example 7 gives 8, and the version-0 placeholder from carregaMapa gives 1.
	 */
	private void populaCampos() {
		boolean habilitaCampos = true;
		desabilitaCamposAdicionais();
		if (getCbxTipoArquivo().getSelectedIndex() <= 0) {
			getVersao().setText("");
			getLink().setText("");
			getVersaoAtual().setText("");
			getChkTesteAtual().setSelected(false);
			getLinkAtual().setText("");
			habilitaCampos = false;
		} else {
			TipoArquivoRecursoExterno tipoSelecionado = (TipoArquivoRecursoExterno) getCbxTipoArquivo().getSelectedItem();
			if (tipoSelecionado == TipoArquivoRecursoExterno.IBPT || tipoSelecionado == TipoArquivoRecursoExterno.NCM) {
				getBtnDica().setEnabled(true);
				getBtnDica().setIcone(IconesFactory.StatusBar.DICA_CAMPO);
			}
			if (tipoSelecionado == TipoArquivoRecursoExterno.NCM) {
				habilitaCampos = false;
			}
			if (tipoSelecionado == TipoArquivoRecursoExterno.IBPT) {
				getLabelAjustar().setVisible(true);
				getLabelImportarNcm().setVisible(true);
				getLabelImportarNbs().setVisible(true);
				getChkAjustarArquivoIBPT().setVisible(true);
				getChkAjustarArquivoIBPT().setEnabled(true);
				getChkImportarNcmSiscomex().setVisible(true);
				getChkImportarNcmSiscomex().setEnabled(true);
				getChkImportarNbs().setVisible(true);
				getChkImportarNbs().setEnabled(true);
			}
			RecursoExterno recurso = getMapaRecursosExternos().get(tipoSelecionado);
			if (recurso != null) {
				getVersaoAtual().setText(recurso.getVersao().toString());
				getChkTesteAtual().setSelected(recurso.isTeste());
				getLinkAtual().setText(recurso.getLink());
			}
			if (!Util.stringNullOrEmpty(getVersaoAtual().getText())) {
				int versao = Integer.parseInt(getVersaoAtual().getText()) + 1;
				getVersao().setText(Integer.toString(versao));
			}
			atualizarLink();
		}
		habilitaDesabilitaCampos(habilitaCampos);
		revalidate();
	}
	
	/**
	 * Toggles together the three controls an upload needs: path field, chooser button and OK.
	 */
	void habilitaDesabilitaCampos(boolean campos) {
		getTextArquivo().setEnabled(campos);
		getBotaoEscolhe().setEnabled(campos);
		getBotaoOk().setEnabled(campos);
	}

	/**
	 * Hides, disables and unchecks every IBPT-only control and clears the hint button's icon, so
	 * each selection starts from the same state.
	 */
	void desabilitaCamposAdicionais() {
		getBtnDica().setEnabled(false);
		getBtnDica().setIcone(null);
		getChkAjustarArquivoIBPT().setVisible(false);
		getChkAjustarArquivoIBPT().setEnabled(false);
		getChkAjustarArquivoIBPT().setSelected(false);
		getChkImportarNcmSiscomex().setVisible(false);
		getChkImportarNcmSiscomex().setEnabled(false);
		getChkImportarNcmSiscomex().setSelected(false);
		getChkImportarNbs().setVisible(false);
		getChkImportarNbs().setEnabled(false);
		getChkImportarNbs().setSelected(false);
		getLabelAjustar().setVisible(false);
		getLabelImportarNcm().setVisible(false);
		getLabelImportarNbs().setVisible(false);
	}

	/**
	 * Does nothing without a real selection. The link is the prefix, joining text added only when
	 * the prefix lacks the checked ending, the type's server folder, '/', the base file name, a
	 * decoded infix, the new version and the extension part from Util.separaExtensaoArquivo.
	 */
	private void atualizarLink() {
		if (getCbxTipoArquivo().getSelectedIndex() <= 0 || getCbxTipoArquivo().getSelectedItem() == null) {
			return;
		}
		String nomeArquivo = ((TipoArquivoRecursoExterno) getCbxTipoArquivo().getSelectedItem()).getNomeArquivo();
		StringBuilder link = new StringBuilder();
		String[] nome = Util.separaExtensaoArquivo(nomeArquivo);
		StringBuilder versao = new StringBuilder();
		String requisita = "";
		if (!getPrefixoLink().getText().endsWith(XorStringDecoderA.decode(""))) {
			requisita = XorStringDecoderA.decode("") + requisita;
		}
		versao.append(requisita).append(((TipoArquivoRecursoExterno) getCbxTipoArquivo().getSelectedItem()).getPastaServidor())
			.append('/').append(nome[0]).append(XorStringDecoderA.decode("")).append(getVersao().getText()).append(nome[1]);
		link.append(getPrefixoLink().getText()).append(versao);
		getLink().setText(link.toString());
	}

	/**
	 * Runs only with a selected type and a non-empty path; an empty path gets a message and focus,
	 * while a type at index 0 with a path set does nothing.
	 */
	@Override
	protected void acaoOk() {
		if (getCbxTipoArquivo().getSelectedIndex() > 0 && !Util.stringNullOrEmpty(getTextArquivo().getText())) {
			final File arquivo = new File(getTextArquivo().getText());
			if (arquivo.exists()) {
				/* inicia o drama do sftp */
				final JanelaProgresso janelaProgresso = new JanelaProgresso(false, false);
				janelaProgresso.setTitle(XorStringDecoderA.decode(""));
				SwingWorker<Boolean, Void> thread = new SwingWorker<Boolean, Void>() {
					@Override
					protected Boolean doInBackground() {
						boolean retorno = false;
						janelaProgresso.setProgressoIndeterminado(true);
						TipoArquivoRecursoExterno tipo = (TipoArquivoRecursoExterno) getCbxTipoArquivo().getSelectedItem();
						if (tipo != null) {
							if (tipo == TipoArquivoRecursoExterno.IBPT && getChkAjustarArquivoIBPT().isSelected()) {
								boolean ajustaArquivo ;
								try {
									janelaProgresso.atualizaTitulo(XorStringDecoderA.decode("") + (getChkImportarNcmSiscomex().isSelected()
											? XorStringDecoderA.decode("")
											: XorStringDecoderA.decode("")));
									// Any exception shows its message and stops the task; a false
									// return also stops it, with no upload and no record.
									ajustaArquivo = IbptRN.getInstance().ajustaArquivo(arquivo,
											getChkImportarNcmSiscomex().isSelected(), getChkImportarNbs().isSelected());
								} catch (Throwable t) {
									mostraMensagem(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + t.getMessage(), JOptionPane.ERROR_MESSAGE);
									return false;
								}
								if (!ajustaArquivo) {
									return false;
								}
							}
							Boolean envio;
							Boolean sucesso = false;
							// Assignment inside the condition: envio keeps the upload result for
							// the final check, while sucesso stays false if the upload failed.
							if (envio = enviaArquivo(tipo, janelaProgresso)) {
								janelaProgresso.atualizaTitulo(XorStringDecoderA.decode(""));
								janelaProgresso.setProgressoIndeterminado(true);
								RecursoExterno recursoExterno = getObjeto(getMapaRecursosExternos().get(tipo));
								sucesso = grava(recursoExterno);
								// After a successful IBPT record, a NCM record is also written
								// with the same link and NCM's own next version; setTipo covers
								// the case where getObjeto received no map entry and left the type
								// unset.
								if (getCbxTipoArquivo().getSelectedItem() == TipoArquivoRecursoExterno.IBPT && sucesso) {
									RecursoExterno recursoNcm = getObjeto(getMapaRecursosExternos().get(TipoArquivoRecursoExterno.NCM));
									recursoNcm.setTipo(TipoArquivoRecursoExterno.NCM);
									sucesso = grava(recursoNcm);
								}
								// The same pairing for BENEFICIO_FISCAL2, which also writes a
								// BENEFICIO_FISCAL record once its own record succeeds.
								if (getCbxTipoArquivo().getSelectedItem() == TipoArquivoRecursoExterno.BENEFICIO_FISCAL2 && sucesso) {
									RecursoExterno recursoBase = getObjeto(getMapaRecursosExternos().get(TipoArquivoRecursoExterno.BENEFICIO_FISCAL));
									recursoBase.setTipo(TipoArquivoRecursoExterno.BENEFICIO_FISCAL);
									sucesso = grava(recursoBase);
								}
							}
							if (envio && sucesso) {
								janelaProgresso.atualizaTitulo(XorStringDecoderA.decode(""));
								carregaMapa();
								mostraMensagem(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), JOptionPane.INFORMATION_MESSAGE);
								getTextArquivo().setText("");
							}
							retorno = sucesso;
						}
						return retorno;
					}

					// get rethrows any exception from doInBackground so its message can be shown;
					// the progress window is disposed on every path.
					@Override
					protected void done() {
						try {
							get();
						} catch (Throwable e) {
							mostraMensagem(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + e.getMessage(), JOptionPane.ERROR_MESSAGE);
						} finally {
							janelaProgresso.dispose();
						}
					}
				};
				thread.execute();
				janelaProgresso.setVisible(true);
				return;
			}
		} else if (Util.stringNullOrEmpty(getTextArquivo().getText())) {
			mostraMensagem(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), JOptionPane.INFORMATION_MESSAGE);
			getTextArquivo().requestFocus();
		}
	}

	/**
	 * When the source record is test-flagged, that same object, and so the map entry, is reused
	 * and updated in place; otherwise a fresh record gets only its type. The version is read
	 * before any change, so a source at version 4 yields 5, and a null source yields version 1
	 * with no type. The result always takes the current link field, with test set and active
	 * cleared.
	 */
	private RecursoExterno getObjeto(RecursoExterno recureso) {
		RecursoExterno refRecurso = new RecursoExterno();
		Integer versao = 0;
		if (recureso != null) {
			versao = recureso.getVersao();
			if (recureso.isTeste()) {
				refRecurso = recureso;
			} else {
				refRecurso.setTipo(recureso.getTipo());
			}
		}
		refRecurso.setVersao(versao + 1);
		refRecurso.setLink(getLink().getText());
		refRecurso.setTeste(true);
		refRecurso.setAtivo(false);
		return refRecurso;
	}

	/**
	 * Returns the service's own result; any exception rolls back the shared connection, shows the
	 * message and returns false.
	 */
	private boolean grava(RecursoExterno recurso) {
		boolean retorno;
		try {
			retorno = RecursoExternoCommonRN.getInstance().gravarBaseTelnerio(recurso);
		} catch (Throwable t) {
			ConnectionSql.rollback();
			mostraMensagem(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + t.getMessage(), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return retorno;
	}

	/**
	 * The destination name is the link's text from the last occurrence of a decoded marker onward,
	 * and the target folder is the type's server folder, which is created if absent. Only a null
	 * error string counts as success; a non-empty one is shown to the user, and an empty one is
	 * neither shown nor counted as success.
	 */
	private boolean enviaArquivo(TipoArquivoRecursoExterno tipo, ListenerProgresso progresso) {
		boolean retorno = false;
		UnicoSFTP sftp = new UnicoSFTP(getParametros());
		sftp.setArquivoOrigem(getTextArquivo().getText());
		sftp.setNomeArquivoDestino(getLink().getText().substring(getLink().getText().lastIndexOf(XorStringDecoderA.decode(""))));
		sftp.setDiretorioDestino(tipo.getPastaServidor());
		sftp.setCriarDiretorioDestino(true);
		sftp.setProgresso(progresso);
		String erro = sftp.enviaArquivo();
		if (!Util.stringNullOrEmpty(erro)) {
			mostraMensagem(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + erro, JOptionPane.ERROR_MESSAGE);
		}
		if (erro == null) {
			retorno = true;
		}
		return retorno;
	}

	/**
	 * Shows a blocking message dialog with no parent component.
	 */
	private void mostraMensagem(String titulo, String mensagem, int tipo) {
		JOptionPane.showMessageDialog(null, mensagem, titulo, tipo);
	}
	
	/**
	 * Created once on first use and reused by the about button.
	 */
	private String getTextoAjuda() {
		if (textoAjuda == null) {
			textoAjuda = "";
		}
		return textoAjuda;
	}

}
