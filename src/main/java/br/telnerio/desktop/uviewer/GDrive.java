/*
 * Uploads a local file to the current user's Google Drive using OAuth tokens kept on the user
 * record, and offers a dialog for obtaining those tokens. autorizar opens the consent page in a
 * browser. Its save button exchanges the code the user pastes for access and refresh tokens and
 * stores them through UsuarioCommonRN. sobe looks the user up again, builds a credential from both
 * tokens, uploads the file, shows a message and opens the file's web link. An IOException whose
 * message contains a fixed marker clears the stored tokens, so the user has to authorize again.
 */
package br.telnerio.desktop.uviewer;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.regranegocio.UsuarioCommonRN;
import br.telnerio.desktop.tooltip.MensagemSistema;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeFlow;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.auth.oauth2.GoogleTokenResponse;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import unnamed.XorStringDecoderA;

@SuppressFBWarnings(value = {"DM_DEFAULT_ENCODING", "SS_SHOULD_BE_STATIC"}, justification = "Melhor não corrigir este bug para evitar problemas posteriores")
public class GDrive {
	private final String CLIENT_ID = ""; // Inserir o ID oAuth do cliente
	private final String CLIENT_SECRET = ""; // Inserir o Secret oAuth do cliente
	private final HttpTransport httpTransport = new NetHttpTransport();
	private final JsonFactory jsonFactory = GsonFactory.getDefaultInstance();
	private final String REDIRECT_URI = ""; // Inserir a URI, pode ser uma custom ou urn:ietf:wg:oauth:2.0:oob
	// Field initializers run in textual order, so this must stay below the transport, JSON factory
	// and client fields that buildFlow reads.
	private final GoogleAuthorizationCodeFlow flow = buildFlow();
	private final JDialog jDialog = new JDialog();
	private final LayoutedPanel lPanel = new LayoutedPanel();
	private final JLabel autorizaLabel = new JLabel(XorStringDecoderA.decode(""));
	private final JLabel guardaLabel = new JLabel(XorStringDecoderA.decode(""));
	private final JButton autorizaButton = new JButton(XorStringDecoderA.decode(""));
	private final JButton guardaButton = new JButton(XorStringDecoderA.decode(""));
	private final JTextField inputToken = new JTextField(40);
	// Set by obterCredencial at the start of each upload and used by that upload's Drive client.
	private Credential credential;
	private final UsuarioCommonRN usuarioRN = UsuarioCommonRN.getInstance();

	// Runs after all field initializers, so the flow and dialog already exist when the proxy is
	// configured; instances come only from getGDrive.
	private GDrive() {
		Util.configuraProxy();
	}

	/**
	 * Recebe o <code>File</code> a ser enviado para a conta do Google Drive
	 * configurada pelo usuário.
	 * 
	 * @param file a ser enviado para a conta do Google Drive configurada pelo
	 *             usuário.
	 */
	public void sobe(File file) throws UnicoMensagemUsuarioException {
		// A null listener keeps the upload as one direct request.
		sobe(file, null);
	}

	/**
	 * Recebe o <code>File</code> a ser enviado para a conta do Google Drive
	 * configurada pelo usuário com futuro progresso do <code>Upload</code>.
	 * 
	 * @param file     a ser enviado para a conta do Google Drive configurada pelo
	 *                 usuário.
	 * @param listener para acompanhar o progresso do <code>Upload</code>.
	 */
	public void sobe(File file, MediaHttpUploaderProgressListener listener) throws UnicoMensagemUsuarioException {
		try {
			// Fails with a user message before any network call when either stored token is
			// missing.
			obterCredencial();

			Drive driveService = new Drive.Builder(httpTransport, jsonFactory, credential)
					.setApplicationName("").build();// inserir nome do programa

			com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();
			// The name must split into at least two parts or index 1 throws; with three parts a,
			// b, c the Drive name joins a and b while the MIME type comes from c, so a middle part
			// beyond the second is dropped.
			String[] nomeArquivoCompleto = file.getName().split(XorStringDecoderA.decode(""));
			fileMetadata.setName(
					nomeArquivoCompleto[0] + XorStringDecoderA.decode("") + nomeArquivoCompleto[1]);
			file = new File(file.getPath());

			FileContent mediaContent = new FileContent(MimeType.type(nomeArquivoCompleto[nomeArquivoCompleto.length - 1]), file);

			Drive.Files.Create request = driveService.files().create(fileMetadata, mediaContent).setFields("");

			MediaHttpUploader uploader = request.getMediaHttpUploader();
			uploader.setDirectUploadEnabled(true);
			// With a listener the upload becomes resumable and is sent in chunks of 256 * 1024 =
			// 262144 bytes, so progress can be reported after each chunk.
			if (listener != null) {
				uploader.setDirectUploadEnabled(false);
				// It is recommended to use a multiple of 256kb.
				uploader.setChunkSize(256 * 1024);
				uploader.setProgressListener(listener);
			}

			// Blocks until the whole file is sent, so the message below appears only after the
			// upload ends.
			com.google.api.services.drive.model.File uploadedFile = request.execute();

			JOptionPane.showMessageDialog(null, XorStringDecoderA.decode(""));

			try {
				// The link comes from a separate listing; a link that is not a valid URI only
				// shows a message, since the upload has already finished.
				Desktop.getDesktop().browse(new URI(getLinkArquivoEnviado(driveService, uploadedFile)));
			} catch (URISyntaxException e) {
				JOptionPane.showMessageDialog(null, XorStringDecoderA.decode(""));
			}

		} catch (IOException e) {
			// Only an IOException whose message contains the marker clears the tokens and reaches
			// the caller as a user message.
			if (e.getMessage() != null && e.getMessage().contains(XorStringDecoderA.decode(""))) {
				removeTokens(Contexto.getInstance().getSessao());
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""));
			}
		}
	}

	// Lists files with the requested fields and picks the one whose id equals the uploaded file's
	// id, returning an empty string when it is not among the results; listing failures become an
	// unchecked UnicoException.
	private String getLinkArquivoEnviado(Drive driveService, com.google.api.services.drive.model.File uploadedFile) {
		try {
			FileList result = driveService.files().list().setFields(XorStringDecoderA.decode("")).execute();

			com.google.api.services.drive.model.File sentFile = result.getFiles().stream()
					.filter(f -> f.getId().equals(uploadedFile.getId())).findFirst().orElse(null);

			return sentFile == null ? "" : sentFile.getWebViewLink();
		} catch (IOException e) {
			throw new UnicoException(XorStringDecoderA.decode(""), e);
		}
	}

	// Clears the tokens on the user object held by Contexto, not on a looked-up copy, and persists
	// it with the given session.
	private void removeTokens(Sessao sessao) throws UnicoMensagemUsuarioException {
		Usuario usuario = Contexto.getInstance().getUsuario();

		usuario.setAccesstoken(null);
		usuario.setRefreshtoken(null);

		usuarioRN.alterar(usuario, sessao);
	}

	private GoogleAuthorizationCodeFlow buildFlow() {
		// Requests a single scope, with the access type taken from a fixed string.
		return new GoogleAuthorizationCodeFlow.Builder(httpTransport, jsonFactory, CLIENT_ID, CLIENT_SECRET,
				Collections.singletonList(XorStringDecoderA.decode(""))).setAccessType(XorStringDecoderA.decode("")).build();
	}

	// Both tokens must be non-empty; the client id and secret together with the refresh token let
	// the credential refresh the access token.
	private void obterCredencial() throws UnicoMensagemUsuarioException {

		Usuario usuario = getUsuario();
		String tokenAcesso = usuario.getAccesstoken();
		String tokenRefresh = usuario.getRefreshtoken();

		if (!Util.stringNullOrEmpty(tokenRefresh) && !Util.stringNullOrEmpty(tokenAcesso)) {
			credential = new GoogleCredential.Builder().setTransport(httpTransport).setJsonFactory(jsonFactory)
					.setClientSecrets(CLIENT_ID, CLIENT_SECRET).build();
			credential.setAccessToken(tokenAcesso);
			credential.setRefreshToken(tokenRefresh);
		} else {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
	}

	// Looks the user up through usuarioRN by the session user's id instead of using the session's
	// object directly.
	private Usuario getUsuario() {
		return usuarioRN.buscarPorId(Contexto.getInstance().getUsuario().getId());
	}

	/**
	 * @return <code>true</code> Se o usuário têm <code>accesstoken</code> no sistema,
	 * para armazenar arquivos no Google Drive. <code>false</code> Se o usuário
	 * não têm <code>accesstoken</code> no sistema.
	 */
	public boolean estaAutorizado() {
		// Checks only the access token, while obterCredencial also needs the refresh token, so
		// true here does not guarantee that sobe gets a credential.
		if (!Util.stringNullOrEmpty(getUsuario().getAccesstoken())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Formulário para autorizar ou configurar a autorização do usuário.
	 */
	public void autorizar() {

		jDialog.setContentPane(lPanel);
		autorizaButton.addActionListener(evento -> {
			String urlAutorizacoes = flow.newAuthorizationUrl().setRedirectUri(REDIRECT_URI).build();
			try {
				// On Linux the URL is embedded in one argument of an external command; elsewhere
				// the desktop browser opens it, and either failure escapes the listener as an
				// unchecked UnicoException.
				if (Util.isLinux()) {
					Runtime.getRuntime().exec(new String[] { XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + urlAutorizacoes + XorStringDecoderA.decode("") });
				} else {
					Desktop.getDesktop().browse(new URI(urlAutorizacoes));
				}
			} catch (IOException | URISyntaxException e) {
				throw new UnicoException(XorStringDecoderA.decode(""), e);
			}
		});
		guardaButton.addActionListener(evento -> {
			GoogleTokenResponse resposta = null;

			try {
				Usuario usuario = Contexto.getInstance().getUsuario();

				// The code is exchanged with the same redirect URI the authorization URL was built
				// with, as the OAuth code exchange requires.
				resposta = this.flow.newTokenRequest(new String(this.inputToken.getText().getBytes(), StandardCharsets.UTF_8))
						.setRedirectUri(this.REDIRECT_URI).execute();

				// Tokens are set on the session's user first; if saving fails only a warning is
				// shown and the dialog still closes.
				usuario.setAccesstoken(resposta.getAccessToken());
				usuario.setRefreshtoken(resposta.getRefreshToken());

				try {
					usuarioRN.alterar(usuario, Contexto.getInstance().getSessao());
				} catch (UnicoMensagemUsuarioException e) {
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
							XorStringDecoderA.decode("")
									+ e.getMessage());
				}

				jDialog.dispose();
			} catch (IOException e) {
				// A failed exchange shows the error and leaves the dialog open, so another code
				// can be pasted.
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
						e.getMessage());
			}
		});

		Dimension dimensao = Toolkit.getDefaultToolkit().getScreenSize();
		LayoutedPanel col1 = new LayoutedPanel();
		LayoutedPanel col2 = new LayoutedPanel();

		col1.setBorder(new TitledBorder(XorStringDecoderA.decode("")));
		col2.setBorder(new TitledBorder(XorStringDecoderA.decode("")));

		col1.adiciona(autorizaLabel).linha();
		col1.adiciona(autorizaButton).linha();

		col2.adiciona(guardaLabel).linha();
		col2.adiciona(inputToken).linha();
		col2.adiciona(guardaButton).linha();

		lPanel.adiciona(col1).linha();
		lPanel.adiciona(col2).linha();

		jDialog.setTitle(XorStringDecoderA.decode(""));
		jDialog.pack();
		jDialog.setResizable(false);
		// Being modal, setVisible below blocks until the dialog is closed, so the close operation
		// set after it applies only from then on.
		jDialog.setModal(true);

		// Centers the packed dialog: a 1920x1080 screen and a 400x200 dialog give x = 960 - 200 =
		// 760 and y = 540 - 100 = 440.
		double x = dimensao.width / 2.0 - jDialog.getSize().getWidth() / 2.0;
		double y = dimensao.height / 2.0 - jDialog.getSize().getHeight() / 2.0;
		jDialog.setLocation((int) x, (int) y);
		jDialog.setVisible(true);
		jDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	/**
	 * @return nova instância da classe GDrive
	 */
	public static GDrive getGDrive() {
		// Each call builds a new instance with its own dialog and configures the proxy again.
		return new GDrive();
	}
}
