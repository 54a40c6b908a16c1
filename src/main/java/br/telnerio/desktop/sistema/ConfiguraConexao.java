/*
 * A modal dialog for setting the database server host and port and, when the FTP file-update
 * feature is licensed, the FTP server address, port, user and password. The constructor decides
 * once whether the FTP fields appear, and criarContentPanel builds the forms from fields that are
 * created on first use and prefilled from the Contexto properties. On confirm, gravarObjeto tests
 * the database connection with the typed values and stores them only if it succeeds. If an FTP
 * address was given, it then tests an FTP login through conectaComFTP, which stores the FTP values
 * only when login succeeds. Cancelling shuts the application down unless sairSistema has been
 * cleared.
 */
package br.telnerio.desktop.sistema;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPasswordField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.io.IOException;

import javax.swing.JPanel;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import unnamed.XorStringDecoderA;

public class ConfiguraConexao extends UnicoDialog {

	public static final long serialVersionUID = 2585756693568583073L;
	private UnicoTextField txtEnderecoBancoDados;
	private UnicoTextField txtPortaBancoDados;
	private UnicoTextField txtEnderecoFTP;
	private UnicoTextField txtPortaFTP;
	private UnicoTextField txtUsuarioFTP;
	private UnicoPasswordField txtSenhaFTP;
	/**
	 * Set to true in the constructor, which makes cancelling shut the whole application down;
	 * setSairSistema(false) makes cancel only leave the dialog.
	 */
	private boolean sairSistema;
	private UnicoFormPanel panelDados;
	/**
	 * Decided in the constructor and read only by criarContentPanel; false hides the FTP form
	 * entirely.
	 */
	private boolean usarFTP;

	public ConfiguraConexao() {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		sairSistema = true;
		usarFTP = false;
		// The window's close button does nothing, so the user has to confirm or cancel.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		try {
			if (!ConnectionSql.isConexaoAtiva()) { // não inicializa as informações do ftp se não houver conexão juntamente com o banco.
				return;
			}
			// FTP is offered only when a database manager instance exists and the FTP file-update
			// feature is active; any failure here is logged and leaves usarFTP false.
			usarFTP = SGBDManager.getInstance() != null
					&& FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATUALIZAR_ARQUIVOS_FTP);
		} catch (Throwable e) { // NOSONAR
			UnicoTratamentoExcecao.logar(e);
		}
	}

	@Override
	protected JPanel criarContentPanel() {
		ConfiguraConexao panel = this;
		panelDados = new UnicoFormPanel();

		UnicoForm formServidorBancoDados = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		formServidorBancoDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")
				, panel.getTxtEnderecoBancoDados(), 57, true); // NOSONAR
		formServidorBancoDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")
				, panel.getTxtPortaBancoDados(), 30, true); // NOSONAR

		// The database form is always added; the FTP form below is added only when usarFTP is
		// true.
		panelDados.add(XorStringDecoderA.decryptWithFixedKey(""), formServidorBancoDados, true);

		if (usarFTP) {
			UnicoForm formServidorFTP = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			formServidorFTP.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")
					, panel.getTxtEnderecoFTP(), 57, true); // NOSONAR
			formServidorFTP.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")
					, panel.getTxtPortaFTP(), 30, true); // NOSONAR
			formServidorFTP.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")
					, panel.getTxtUsuarioFTP(), 30, true); // NOSONAR
			formServidorFTP.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")
					, panel.getTxtSenhaFTP(), 30, true); // NOSONAR
			panelDados.add(XorStringDecoderA.decryptWithFixedKey(""), formServidorFTP, true);
		}

		return panelDados;
	}

	/**
	 * Each field getter creates its component on the first call and reuses it afterwards, so the
	 * form and gravarObjeto read the same component; this one is mandatory, which gravarObjeto
	 * checks through validar.
	 */
	public UnicoTextField getTxtEnderecoBancoDados() {
		if (txtEnderecoBancoDados == null) {
			txtEnderecoBancoDados = new UnicoTextField(100, XorStringDecoderA.decryptWithFixedKey(""));
			txtEnderecoBancoDados.setObrigatorio(true);
			txtEnderecoBancoDados.setText(Contexto.getInstance().getProperties().getProperty(XorStringDecoderA.decryptWithFixedKey("")));
		}

		return txtEnderecoBancoDados;
	}

	public UnicoTextField getTxtPortaBancoDados() {
		if (txtPortaBancoDados == null) {
			txtPortaBancoDados = new UnicoTextField(10, XorStringDecoderA.decryptWithFixedKey(""));
			txtPortaBancoDados.setObrigatorio(true);
			txtPortaBancoDados.setText(Contexto.getInstance().getProperties().getProperty(XorStringDecoderA.decryptWithFixedKey("")));
		}

		return txtPortaBancoDados;
	}

	public UnicoTextField getTxtEnderecoFTP() {
		if (txtEnderecoFTP == null) {
			// The FTP address is not mandatory: leaving it empty makes gravarObjeto skip the FTP
			// test altogether.
			txtEnderecoFTP = new UnicoTextField(512, XorStringDecoderA.decryptWithFixedKey(""));
			txtEnderecoFTP.setText(Contexto.getInstance().getProperties().getProperty(XorStringDecoderA.decryptWithFixedKey("")));
		}

		return txtEnderecoFTP;
	}

	public UnicoTextField getTxtPortaFTP() {
		if (txtPortaFTP == null) {
			txtPortaFTP = new UnicoTextField(10, XorStringDecoderA.decryptWithFixedKey(""));
			String porta;

			// An absent or empty saved port is replaced by a fixed default, so the field never
			// starts blank.
			if (Util.stringNullOrEmpty(porta = Contexto.getInstance().getProperties().getProperty(XorStringDecoderA.decryptWithFixedKey("")))) {
				porta = XorStringDecoderA.decryptWithFixedKey("");
			}

			txtPortaFTP.setText(porta);
		}

		return txtPortaFTP;
	}

	public UnicoTextField getTxtUsuarioFTP() {
		if (txtUsuarioFTP == null) {
			txtUsuarioFTP = new UnicoTextField(128, XorStringDecoderA.decryptWithFixedKey(""));
			String usuario;

			// A missing user becomes the empty string rather than null before it goes to setText.
			if (Util.stringNullOrEmpty(usuario = Contexto.getInstance().getProperties().getProperty(XorStringDecoderA.decryptWithFixedKey("")))) {
				usuario = "";
			}

			txtUsuarioFTP.setText(usuario);
		}

		return txtUsuarioFTP;
	}

	public UnicoPasswordField getTxtSenhaFTP() {
		if (this.txtSenhaFTP == null) {
			txtSenhaFTP = new UnicoPasswordField(128, XorStringDecoderA.decryptWithFixedKey(""));
			String senha;

			// A missing saved password is replaced by a fixed default; conectaComFTP applies the
			// same fallback when the field is left empty.
			if (Util.stringNullOrEmpty(senha = Contexto.getInstance().getProperties().getProperty(XorStringDecoderA.decryptWithFixedKey("")))) {
				senha = "1234";
			}

			txtSenhaFTP.setText(senha);
		}

		return txtSenhaFTP;
	}

	/**
	 * Tests an FTP login with the field values and only if it succeeds copies address, port, user
	 * and password into the properties and saves them; the return value tells whether that
	 * happened.
	 */
	private boolean conectaComFTP() {
		boolean salvarPropriedades = false;
		String enderecoFTP = getTxtEnderecoFTP().getValorString();
		int porta;

		// A port that converts to 0 is replaced by 21, the standard FTP control port; a typed 2121
		// is kept as 2121.
		if ((porta = Util.string2int(getTxtPortaFTP().getValorString())) == 0) {
			porta = 21;
		}

		String usuario;

		if (Util.stringNullOrEmpty(usuario = getTxtUsuarioFTP().getValorString())) {
			usuario = "";
		}

		String senha;

		if (Util.stringNullOrEmpty(senha = getTxtSenhaFTP().getValorString())) {
			senha = "1234";
		}

		FTPClient ftpClient = new FTPClient();

		try {
			// conecta com o servidor FTP
			ftpClient.connect(enderecoFTP, porta);

			// A login is attempted only after a positive-completion reply to connect, and
			// salvarPropriedades takes its result; otherwise it stays false.
			if (FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
				salvarPropriedades = ftpClient.login(usuario, senha);
			} else {
				ftpClient.disconnect();
			}

			ftpClient.noop();
			ftpClient.logout();
		} catch (IOException e) {
			salvarPropriedades = false; // NOSONAR
		}

		if (salvarPropriedades) {
			// Salva Endereço do Servidor de Arquivos FTP
			Contexto.getInstance().getProperties().setProperty(XorStringDecoderA.decryptWithFixedKey(""), enderecoFTP);
			// Salva Porta do Servidor de Arquivos FTP
			Contexto.getInstance().getProperties().setProperty(XorStringDecoderA.decryptWithFixedKey(""), String.valueOf(porta)); 

			// Salva Usuário do Servidor de Arquivos FTP
			Contexto.getInstance().getProperties().setProperty(XorStringDecoderA.decryptWithFixedKey(""), usuario);
			// Salva Senha do Servidor de Arquivos FTP
			Contexto.getInstance().getProperties().setProperty(XorStringDecoderA.decryptWithFixedKey(""), senha);
			// All four FTP values are written out together in one save, after they have all been
			// set.
			Contexto.getInstance().getProperties().salvaProperties();
		}

		return salvarPropriedades;
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		// Starts as not ok, so every early return leaves the dialog unconfirmed; only the last
		// step sets it true.
		this.setOk(false);

		if (!getTxtEnderecoBancoDados().validar() || !getTxtPortaBancoDados().validar()) {
			return;
		}

		// Host and port go into the shared connection configuration before the test, so
		// conectaBancoDados tries the newly typed values.
		ConnectionSql.getConfiguraConexao().setHost(getTxtEnderecoBancoDados().getText());
		ConnectionSql.getConfiguraConexao().setPorta(getTxtPortaBancoDados().getText());

		if (!ConnectionSql.conectaBancoDados()) {
			MensagemSistema.showMensagemErro(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			return;
		}

		// The properties are stored only after a successful connection, so a wrong host never
		// replaces the stored one.
		MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));

		// Salva Porta do Banco de Dados
		Contexto.getInstance().getProperties().setProperty(XorStringDecoderA.decryptWithFixedKey(""), getTxtPortaBancoDados().getText());

		// Salva Endereço do Banco de Dados
		Contexto.getInstance().getProperties().setProperty(XorStringDecoderA.decryptWithFixedKey(""), getTxtEnderecoBancoDados().getText());
		Contexto.getInstance().getProperties().salvaProperties();

		ConnectionSql.getConnectionSql();

		// The FTP test runs only when an address is filled in; a failed test shows a warning and
		// leaves the dialog not ok, although the database settings are already saved.
		if (!Util.stringNullOrEmpty(getTxtEnderecoFTP().getValorString())) {
			if (!conectaComFTP()) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				return;
			}

			MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}

		this.setOk(true);
	}

	@Override
	public void cancelarOperacao() throws UnicoMensagemUsuarioException {
		// When sairSistema is true, cancelling ends the application through SairSistema instead of
		// just closing the dialog.
		if (sairSistema) {
			SairSistema.getInstance().shutDown(false);
		}
	}

	public boolean isSairSistema() {
		return sairSistema;
	}

	public void setSairSistema(boolean sairSistema) {
		this.sairSistema = sairSistema;
	}

}
