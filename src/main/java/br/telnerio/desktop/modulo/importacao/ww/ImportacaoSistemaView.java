/*
 * Swing form panel for picking a source system to import from and entering the database connection
 * settings for it. The constructor first finds every ImportacaoSistema subclass by reflection,
 * instantiates each into the system combo and selects the first one. That selection's listener
 * copies the system's database type, base, default port, user and password into the fields, and
 * only then is the connection panel laid out. Changing the database type resets port, user and
 * password to that type's defaults. Both combo listeners, and focus loss on address, base and
 * port, rebuild the read-only connection URL through changeValues. Every component is created
 * lazily by its getter and cached in its field, so repeated calls return the same instance.
 */
package br.telnerio.desktop.modulo.importacao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.importacao.sistema.TipoBancoDados;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPasswordField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.importacao.sistema.ImportacaoSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.reflections.Reflections;

import unnamed.XorStringDecoderA;

/**
 * View para Importacao do Sistema
 */
public class ImportacaoSistemaView extends UnicoFormPanel {

	private UnicoComboBox comboSistema;

	private UnicoEnumComboBox<TipoBancoDados> comboTipoBancoDados;

	private UnicoTextField txtEndereco;

	private UnicoTextField txtBase;

	private UnicoNumberField txtPorta;

	private UnicoTextField txtUsuario;

	private UnicoPasswordField txtSenha;

	private UnicoTextField txtURLConn;

	private UnicoFormPanel panelConexao;

	private UnicoFormPanel panelTipoImportacao;

	private UnicoCheckBox chkEntidade;

	private UnicoCheckBox chkProduto;

	private UnicoCheckBox chkFinanceiro;

	private UnicoCheckBox chkSaldoEstoque;

	private UnicoLabel lblDriverDefault;

	private int idBD;

	private UnicoButton botaoEscolheFDB;

	/**
	 * Construtor
	 */
	public ImportacaoSistemaView() {
		// If loading fails, the error is reported and construction goes on: systems added before
		// the failing class stay in the combo, but none is selected, so the fields keep their
		// initial values.
		try {
			carregarSistemas();
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
		// Runs after carregarSistemas, so the cached components are already filled by the
		// selection listener when getPanelConexao lays them out.
		initComponentes();
	}

	/**
	 * Criar componentes da view.
	 */
	private void initComponentes() {
		add(XorStringDecoderA.decode(""), getPanelConexao(), false);

		// Starts with the import-type panel hidden and all four boxes checked.
		configuraTipoImportacao(false);
	}

	/**
	 * All four boxes are re-checked on every call, whatever visivel is, so choosing another system
	 * discards boxes the user had unchecked.
	 */
	private void configuraTipoImportacao(boolean visivel) {
		getPanelTipoImportacao().setVisivel(visivel);
		
		getChkEntidade().setSelected(true);
		getChkProduto().setSelected(true);
		getChkFinanceiro().setSelected(true);
		getChkSaldoEstoque().setSelected(true);
	}


	/**
	 * Dados: Conexao
	 */
	public UnicoFormPanel getPanelConexao() {
		// Built once; later calls return the same panel, and with it the same cached fields.
		if (panelConexao == null) {
			panelConexao = new UnicoFormPanel();
			UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboSistema(), 35, false, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoBancoDados(), 35, false, false);
			form.addFormComponente(XorStringDecoderA.decode(""), getLblDriverDefault(), 70, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtEndereco(), 50, false, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtBase(), 45, false, false);
			form.addFormComponente(XorStringDecoderA.decode(""), "", getBotaoEscolherFDB(), 3, false, true);

			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPorta(), 20, false, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtUsuario(), 50, false, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtSenha(), 50, false, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtURLConn(), 50, false, true);

			panelConexao.add(XorStringDecoderA.decode(""), form, true);
		}
		return panelConexao;
	}

	private UnicoFormPanel getPanelTipoImportacao() {
		if (panelTipoImportacao == null) {
			panelTipoImportacao = new UnicoFormPanel();
			UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
			form.addFormComponente(XorStringDecoderA.decode(""), "", getChkEntidade(), 50, true);
			form.addFormComponente(XorStringDecoderA.decode(""), "", getChkProduto(), 50, true);
			form.addFormComponente(XorStringDecoderA.decode(""), "", getChkFinanceiro(), 50, true);
			form.addFormComponente(XorStringDecoderA.decode(""), "", getChkSaldoEstoque(), 50, true);
			panelTipoImportacao.add(XorStringDecoderA.decode(""), form, true);
		}
		return panelTipoImportacao;
	}

	public UnicoComboBox getComboSistema() {
		if (comboSistema == null) {
			comboSistema = new UnicoComboBox(XorStringDecoderA.decode(""));
			// Only SELECTED events pass, so the deselect event of the previous item does not
			// refill the fields a second time.
			comboSistema.addItemListener((evento) -> {
				if (evento.getStateChange() != ItemEvent.SELECTED)
					return;
				ImportacaoSistema valor = (ImportacaoSistema) comboSistema.getValor();
				if (valor == null)
					return;

				// Setting the type may fire the type combo's own listener, which also resets port,
				// user and password; the lines below set the same values again, so the result does
				// not depend on whether that event fires.
				getComboTipoBancoDados().setValor(valor.getTipoBancoDados());

				// Remembers the system's own database type, so the type combo's listener shows the
				// label text only while the chosen type matches it.
				idBD = valor.getTipoBancoDados().getId();
				getLblDriverDefault().setText(XorStringDecoderA.decode(""));
				getTxtPorta().setValor(valor.getTipoBancoDados().getPortaDefault());
				getTxtBase().setValor(valor.getBase());
				getTxtUsuario().setValor(valor.getTipoBancoDados().getUsuarioDefault());
				getTxtSenha().setValor(valor.getTipoBancoDados().getSenhaDefault());

				// Must run after the base is copied: for FIREBIRD, ajustaTxtBase clears the base
				// just set and enables the file button.
				ajustaTxtBase();
				// The URL is rebuilt only after every field above has been updated.
				changeValues();

				// The import-type panel is shown only when the system's base equals a fixed value,
				// ignoring case; getBase() must not return null here.
				configuraTipoImportacao(valor.getBase().equalsIgnoreCase(XorStringDecoderA.decode("")));
			});
		}
		return comboSistema;
	}

	private void carregarSistemas() throws UnicoMensagemUsuarioException {
		// Scans a package for classes extending ImportacaoSistema.
		Reflections reflections = new Reflections(XorStringDecoderA.decode(""));
		Set<Class<? extends ImportacaoSistema>> subTypes = reflections.getSubTypesOf(ImportacaoSistema.class);

		List<Class<? extends ImportacaoSistema>> classes = new ArrayList<>(subTypes);
		// The scan returns a set with no fixed order; sorting by fully qualified name keeps the
		// combo order the same on every run.
		classes.sort(Comparator.comparing(Class::getName));
		for (Class c : classes) {
			try {
				// Each class needs an accessible no-arg constructor; any Throwable stops the loop
				// and is rethrown as a user-message exception, leaving systems added so far in the
				// combo.
				ImportacaoSistema sistema = (ImportacaoSistema) c.newInstance();
				sistema.getListaImportacoes().forEach((importacao) -> {
				});
				getComboSistema().addItem(sistema);
			} catch (Throwable e) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), e);
			}
		}
		// Selecting index 0 fires the combo listener that fills the fields; with no systems found,
		// nothing is selected and the fields stay empty.
		if (getComboSistema().getItemCount() > 0) {
			getComboSistema().setSelectedIndex(0);
		}
	}

	UnicoEnumComboBox<TipoBancoDados> getComboTipoBancoDados() {
		if (comboTipoBancoDados == null) {
			comboTipoBancoDados = new UnicoEnumComboBox<>(TipoBancoDados.class, XorStringDecoderA.decode(""));
			comboTipoBancoDados.addItemListener((evento) -> {
				if (evento.getStateChange() != ItemEvent.SELECTED)
					return;
				// The label text appears only when the selected type's id equals idBD, the type of
				// the chosen system; any other type clears it.
				getLblDriverDefault().setText((comboTipoBancoDados.getSelectedItem() != null && comboTipoBancoDados.getSelectedItem().getId() == idBD) ? XorStringDecoderA.decode("") : "");
				// Every type change overwrites port, user and password with that type's defaults,
				// discarding what the user typed.
				getTxtPorta().setValor(comboTipoBancoDados.getSelectedItem().getPortaDefault());
				getTxtUsuario().setValor(comboTipoBancoDados.getSelectedItem().getUsuarioDefault());
				getTxtSenha().setValor(comboTipoBancoDados.getSelectedItem().getSenhaDefault());
				ajustaTxtBase();
				changeValues();
			});
		}
		return comboTipoBancoDados;
	}

	public UnicoLabel getLblDriverDefault() {
		if (lblDriverDefault == null) {
			lblDriverDefault = new UnicoLabel("");
			lblDriverDefault.setUtilizarSufixoLabel(false);
			lblDriverDefault.setHorizontalAlignment(SwingConstants.LEFT);
			lblDriverDefault.setHorizontalTextPosition(SwingConstants.LEFT);
		}
		return lblDriverDefault;
	}

	protected UnicoButton getBotaoEscolherFDB() {
		if (botaoEscolheFDB == null) {
			botaoEscolheFDB = new UnicoButton(null, XorStringDecoderA.decode(""), IconesFactory.Botoes.ABRIRPASTA);
			botaoEscolheFDB.setFocusable(false);
			// Starts disabled; only ajustaTxtBase enables it, and only for FIREBIRD.
			botaoEscolheFDB.setEnabled(false);
			botaoEscolheFDB.addActionListener((evento) -> escolherArquivoFDB(getTxtBase()));
		}
		return botaoEscolheFDB;
	}

	private void escolherArquivoFDB(UnicoTextField campo) {
		// Opens in the application directory, accepts files only and filters by extension.
		JFileChooser chooser = new JFileChooser(Util.getDiretorioAplicacao());
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setFileFilter(new FileNameExtensionFilter(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));

		int result = chooser.showOpenDialog(null);
		if (result == JFileChooser.APPROVE_OPTION) {
			File selectedFile = chooser.getSelectedFile();
			// grabFocus followed by transferFocus makes the field lose focus, so its EventoFocus
			// runs changeValues and the URL picks up the chosen path, which setText alone would
			// not do.
			SwingUtilities.invokeLater(() -> {
				campo.setText(selectedFile.getPath());
				campo.grabFocus();
				campo.transferFocus();
			});
		}
	}

	UnicoTextField getTxtEndereco() {
		if (txtEndereco == null) {
			txtEndereco = new UnicoTextField(512, XorStringDecoderA.decode(""));
			txtEndereco.setText(XorStringDecoderA.decode(""));
			txtEndereco.setObrigatorio(true);
			// Address, base and port each rebuild the URL when they lose focus; user and password
			// are not part of the URL and have no such listener.
			txtEndereco.addFocusListener(new EventoFocus());
		}
		return txtEndereco;
	}

	UnicoTextField getTxtBase() {
		if (txtBase == null) {
			txtBase = new UnicoTextField(512, XorStringDecoderA.decode(""));
			txtBase.setObrigatorio(true);
			txtBase.addFocusListener(new EventoFocus());
		}
		return txtBase;
	}

	UnicoNumberField getTxtPorta() {
		if (txtPorta == null) {
			txtPorta = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtPorta.setObrigatorio(true);
			txtPorta.addFocusListener(new EventoFocus());
		}
		return txtPorta;
	}

	UnicoTextField getTxtUsuario() {
		if (txtUsuario == null) {
			txtUsuario = new UnicoTextField(512, XorStringDecoderA.decode(""));
			txtUsuario.setObrigatorio(true);
		}
		return txtUsuario;
	}

	UnicoPasswordField getTxtSenha() {
		if (txtSenha == null) {
			txtSenha = new UnicoPasswordField(256, XorStringDecoderA.decode(""));
			txtSenha.setObrigatorio(true);
		}
		return txtSenha;
	}

	UnicoTextField getTxtURLConn() {
		if (txtURLConn == null) {
			txtURLConn = new UnicoTextField(512, "");
			// Read-only, disabled and optional, since only changeValues writes its value.
			txtURLConn.setEditavel(false);
			txtURLConn.setEnabled(false);
			txtURLConn.setObrigatorio(false);
		}
		return txtURLConn;
	}

	/**
	 * Reads the comboTipoBancoDados field directly, so the combo must already exist; the port
	 * value must also be non-null for intValue.
	 */
	void changeValues() {
		TipoBancoDados valor = comboTipoBancoDados.getValor();
		// For example, with a selected type, an address, a port and a base, the URL is whatever
		// that type's getUrl returns for those three values.
		getTxtURLConn().setValor(valor.getUrl(getTxtEndereco().getText(), getTxtPorta().getValor().intValue(), getTxtBase().getText()));

		// The port is disabled only when the type is SQL_SERVER and the URL contains a fixed
		// substring; every other type keeps it enabled.
		getTxtPorta().setEnabled(getComboTipoBancoDados().getSelectedItem() != TipoBancoDados.SQL_SERVER || !getTxtURLConn().getValorString().contains(XorStringDecoderA.decode("")));
	}

	/**
	 * FIREBIRD clears the base, to be chosen with the file button; every other type keeps the base
	 * and disables the button.
	 */
	void ajustaTxtBase() {
		if (getComboTipoBancoDados().getSelectedItem() == TipoBancoDados.FIREBIRD) {
			getTxtBase().setValor("");
			getBotaoEscolherFDB().setEnabled(true);
		}
		else
			getBotaoEscolherFDB().setEnabled(false);
	}

	public UnicoCheckBox getChkEntidade() {
		if (chkEntidade == null) {
			chkEntidade = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			chkEntidade.setSelected(true);
		}
		return chkEntidade;
	}

	/**
	 * The form is built only once, so replacing a box after getPanelTipoImportacao has run leaves
	 * the old box on screen while the getter returns the new one.
	 */
	public void setChkEntidade(UnicoCheckBox chkEntidade) {
		this.chkEntidade = chkEntidade;
	}

	public UnicoCheckBox getChkProduto() {
		if (chkProduto == null) {
			chkProduto = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			chkProduto.setSelected(true);
		}
		return chkProduto;
	}

	public void setChkProduto(UnicoCheckBox chkProduto) {
		this.chkProduto = chkProduto;
	}

	public UnicoCheckBox getChkFinanceiro() {
		if (chkFinanceiro == null) {
			chkFinanceiro = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			chkFinanceiro.setSelected(true);
		}
		return chkFinanceiro;
	}

	public UnicoCheckBox getChkSaldoEstoque() {
		if (chkSaldoEstoque == null) {
			chkSaldoEstoque = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			chkSaldoEstoque.setSelected(true);
		}
		return chkSaldoEstoque;
	}

	/**
	 * Rebuilds the connection URL whenever a field it is attached to loses focus; gaining focus
	 * does nothing.
	 */
	class EventoFocus implements FocusListener {
		@Override
		public void focusGained(FocusEvent evento) {
		}

		@Override
		public void focusLost(FocusEvent evento) {
			changeValues();
		}
	}

}
