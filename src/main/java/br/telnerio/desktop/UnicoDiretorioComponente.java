/*
 * Form field for a file or directory path: a text field plus a button that opens a JFileChooser
 * and writes the chosen absolute path into the field. Every UnicoFormComponent call (value,
 * validation, required state, hints, editability) is delegated to the text field, so the panel
 * holds no value of its own. The chooser starts from the typed path, otherwise from the last path
 * remembered for this Tipo, otherwise from the default path.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.Util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Campo com o caminho de um arquivo ou diretório e um botão que abre o seletor de arquivos.
 */
public class UnicoDiretorioComponente extends UnicoPanel implements UnicoFormComponent {

	public static final long serialVersionUID = 4402857163598042261L;

	/** O que o seletor escolhe. */
	public enum Tipo {
		ARQUIVO, DIRETORIO
	}

	/** Último caminho escolhido em cada tipo, para os componentes que lembram o caminho. */
	private static final Map<Tipo, String> ULTIMO_CAMINHO = new EnumMap<>(Tipo.class);

	private final Tipo tipo;
	private final boolean lembrarUltimoCaminho;
	private UnicoTextField txtDiretorio;
	private UnicoButton btnEscolher;
	private String caminhoDefault;
	private String[] extensoes;

	public UnicoDiretorioComponente(String dica) {
		// The single-argument form chooses files and does not remember the last path.
		this(Tipo.ARQUIVO, dica, false);
	}

	public UnicoDiretorioComponente(Tipo tipo, String dica, boolean lembrarUltimoCaminho) {
		super(new BorderLayout(2, 0));
		this.tipo = tipo;
		this.lembrarUltimoCaminho = lembrarUltimoCaminho;
		// The text field and the button are built here, so the delegating methods below never meet
		// them as null after construction.
		add(getTxtDiretorio(dica), BorderLayout.CENTER);
		add(getBtnEscolher(dica), BorderLayout.EAST);
	}

	private UnicoTextField getTxtDiretorio(String dica) {
		if (txtDiretorio == null) {
			txtDiretorio = new UnicoTextField(1024, dica);
		}
		return txtDiretorio;
	}

	public UnicoTextField getTxtDiretorio() {
		return txtDiretorio;
	}

	private UnicoButton getBtnEscolher(String dica) {
		if (btnEscolher == null) {
			btnEscolher = new UnicoButton(dica, IconesFactory.Botoes.ABRIRPASTA);
			// A fixed small size keeps the button beside the field in the EAST slot. Since it is
			// not focusable, tabbing skips it.
			btnEscolher.setPreferredSize(new Dimension(22, 20));
			btnEscolher.setFocusable(false);
			btnEscolher.addActionListener(evento -> escolher());
		}
		return btnEscolher;
	}

	/** Abre o seletor e põe no campo o caminho escolhido. */
	private void escolher() {
		JFileChooser seletor = new JFileChooser(getCaminhoInicial());
		// DIRETORIO allows only directories; ARQUIVO allows only files.
		seletor.setFileSelectionMode(Tipo.DIRETORIO.equals(tipo) ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
		seletor.setDialogTitle(getDica());
		// The filter applies only to ARQUIVO, and the length check avoids the
		// IllegalArgumentException that FileNameExtensionFilter throws for an empty array. Its
		// description is the extensions joined by commas, for example "xml, txt".
		if (extensoes != null && extensoes.length > 0 && Tipo.ARQUIVO.equals(tipo)) {
			seletor.setFileFilter(new FileNameExtensionFilter(String.join(", ", extensoes), extensoes));
		}
		// Cancelling or closing leaves the field unchanged. On approval the path is written and
		// validated at once, so the field's error state matches the new value.
		if (seletor.showOpenDialog(this) == JFileChooser.APPROVE_OPTION && seletor.getSelectedFile() != null) {
			String caminho = seletor.getSelectedFile().getAbsolutePath();
			txtDiretorio.setValor(caminho);
			txtDiretorio.validar();
			if (lembrarUltimoCaminho) {
				File escolhido = seletor.getSelectedFile();
				// A chosen directory is remembered as itself and a chosen file as its parent
				// folder, so the next chooser opens where the choice was made.
				ULTIMO_CAMINHO.put(tipo, escolhido.isDirectory() ? escolhido.getAbsolutePath() : escolhido.getParent());
			}
		}
	}

	private String getCaminhoInicial() {
		// A typed path is used first, even one that does not exist. When everything is empty, a
		// null default makes JFileChooser open in its own default directory.
		if (!Util.stringNullOrEmpty(txtDiretorio.getValorString())) {
			return txtDiretorio.getValorString();
		}
		if (lembrarUltimoCaminho && ULTIMO_CAMINHO.get(tipo) != null) {
			return ULTIMO_CAMINHO.get(tipo);
		}
		return caminhoDefault;
	}

	/** Pasta em que o seletor abre quando o campo está vazio. */
	public void setCaminhoDefault(String caminhoDefault) {
		this.caminhoDefault = caminhoDefault;
	}

	/** Extensões aceitas pelo seletor de arquivos. */
	public void setExtensao(String... extensoes) {
		this.extensoes = extensoes;
	}

	/** Arquivo do caminho informado; nulo com o campo vazio. */
	public File getArquivo() {
		String caminho = txtDiretorio.getValorString();
		return Util.stringNullOrEmpty(caminho) ? null : new File(caminho);
	}

	/**
	 * setText and getText work on the raw text, while getValor and setValor go through the field's
	 * value handling.
	 */
	public void setText(String texto) {
		txtDiretorio.setText(texto);
	}

	public String getText() {
		return txtDiretorio.getText();
	}

	@Override
	public String getValor() {
		return txtDiretorio.getValorString();
	}

	@Override
	public void setValor(Object valor) {
		// A non-String value is stored as its toString, and null passes through unchanged.
		txtDiretorio.setValor(valor == null ? null : valor.toString());
	}

	public String getValorString() {
		return txtDiretorio.getValorString();
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Keeps the panel, the field and the button enabled or disabled together.
		super.setEnabled(enabled);
		txtDiretorio.setEnabled(enabled);
		btnEscolher.setEnabled(enabled);
	}

	@Override
	public void requestFocus() {
		// Focus requests go to the text field, since the button is not focusable.
		txtDiretorio.requestFocus();
	}

	@Override
	public boolean requestFocusInWindow() {
		return txtDiretorio.requestFocusInWindow();
	}

	/* UnicoFormComponent: delegado ao campo do caminho */

	@Override
	public String getDica() {
		return txtDiretorio.getDica();
	}

	@Override
	public String getErro() {
		return txtDiretorio.getErro();
	}

	@Override
	public void setDica(String dica) {
		txtDiretorio.setDica(dica);
		// The hint is also set as the button's tooltip, as the constructor does, so both stay in
		// step.
		btnEscolher.setToolTipText(dica);
	}

	@Override
	public String getNomeCampo() {
		return txtDiretorio.getNomeCampo();
	}

	@Override
	public void setNomeCampo(String nomeCampo) {
		txtDiretorio.setNomeCampo(nomeCampo);
	}

	@Override
	public void setObrigatorio(String mensagem) {
		txtDiretorio.setObrigatorio(mensagem);
	}

	@Override
	public void setObrigatorio(boolean obrigatorio) {
		txtDiretorio.setObrigatorio(obrigatorio);
	}

	@Override
	public boolean isObrigatorioPorVisao() {
		return txtDiretorio.isObrigatorioPorVisao();
	}

	@Override
	public void setObrigatorioPorVisao(boolean obrigatorio) {
		txtDiretorio.setObrigatorioPorVisao(obrigatorio);
	}

	@Override
	public boolean isObrigatorio() {
		return txtDiretorio.isObrigatorio();
	}

	@Override
	public String getMsgObrigatorio() {
		return txtDiretorio.getMsgObrigatorio();
	}

	@Override
	public void setValorDefault(Object valorDefault) {
		txtDiretorio.setValorDefault(valorDefault);
	}

	@Override
	public Object getValorDefault() {
		return txtDiretorio.getValorDefault();
	}

	@Override
	public void aplicaValorDefault() {
		txtDiretorio.aplicaValorDefault();
	}

	@Override
	public boolean validar() {
		// Validation runs on the text field, so validators added here see the path string.
		return txtDiretorio.validar();
	}

	@Override
	public void addValidador(UnicoValidadorListener validador) {
		txtDiretorio.addValidador(validador);
	}

	@Override
	public void insereValidador(int indice, UnicoValidadorListener validador) {
		txtDiretorio.insereValidador(indice, validador);
	}

	@Override
	public UnicoValidadorListener removeValidador(int indice) {
		return txtDiretorio.removeValidador(indice);
	}

	@Override
	public boolean isValido() {
		return txtDiretorio.isValido();
	}

	@Override
	public void marcarInvalido(String mensagem) {
		txtDiretorio.marcarInvalido(mensagem);
	}

	@Override
	public void marcarValido() {
		txtDiretorio.marcarValido();
	}

	@Override
	@Deprecated
	public void setPermiteSairCampoQuandoInvalido(boolean permite) {
		txtDiretorio.setPermiteSairCampoQuandoInvalido(permite);
	}

	@Override
	public void setValidaComponenteAoGravar(boolean valida) {
		txtDiretorio.setValidaComponenteAoGravar(valida);
	}

	@Override
	public boolean isValidaComponenteAoGravar() {
		return txtDiretorio.isValidaComponenteAoGravar();
	}

	@Override
	public boolean isColorirComponenteComFoco() {
		return txtDiretorio.isColorirComponenteComFoco();
	}

	@Override
	public void setColorirComponenteComFoco(boolean colorir) {
		txtDiretorio.setColorirComponenteComFoco(colorir);
	}

	@Override
	public boolean isEditavel() {
		return txtDiretorio.isEditavel();
	}

	@Override
	public void setEditavel(boolean editavel) {
		txtDiretorio.setEditavel(editavel);
		// The button works only when the component is both editable and enabled, so a read-only
		// field cannot be changed through the chooser either.
		btnEscolher.setEnabled(editavel && isEnabled());
	}

	@Override
	public boolean isCampoNaoConfiguravel() {
		return txtDiretorio.isCampoNaoConfiguravel();
	}

	@Override
	public void setCampoNaoConfiguravel(boolean campoNaoConfiguravel) {
		txtDiretorio.setCampoNaoConfiguravel(campoNaoConfiguravel);
	}
}
