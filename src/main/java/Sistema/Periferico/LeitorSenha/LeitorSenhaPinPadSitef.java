/*
 * Collects a PIN through the TEF pinpad and decrypts it with the native MkSE library. The
 * constructor loads the library only when its file exists and reads the card and key values from
 * configuration, setting erroConfiguracao when anything is missing, in which case obtemSenha
 * refuses to run. A read first asks MkSE for a security key, hands it to the TEF's leSenha, then
 * asks MkSE to decrypt the returned block.
 */
package Sistema.Periferico.LeitorSenha;

import Sistema.Control.PdvControl;
import Sistema.JNA.MkSE;
import Sistema.RN.SangriaSuprimento.LancaSangriaSuprimento;
import Sistema.Tef.Destaxa.DestaxaColeta;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.io.File;
import java.nio.charset.StandardCharsets;

import evdemex.Genexus.Encryption;

public class LeitorSenhaPinPadSitef implements LeitorSenha {

	private PdvControl pdvControl;
	private MkSE mkSE;
	/**
	 * Non-null means the reader cannot be used; obtemSenha throws with this text as the message.
	 */
	private String erroConfiguracao;
	private String cartaoMkse;
	private String chaveMkse;

	public LeitorSenhaPinPadSitef(PdvControl pc) {
		this.pdvControl = pc;

		// A biblioteca MkSE só é carregada se o arquivo existir
		if (new File(LancaSangriaSuprimento.decodeText("")).exists()) {
			this.mkSE = MkSE.INSTANCE;

			// Both values are kept Base64-encrypted in configuration and decrypted once, here.
			cartaoMkse = Encryption.decrypt64(pc.getConfiguracao().getString(DestaxaColeta.decodeString("")));
			chaveMkse = Encryption.decrypt64(pc.getConfiguracao().getString(LancaSangriaSuprimento.decodeText("")));

			if (Util.stringNullOrEmpty(cartaoMkse)) {
				erroConfiguracao = "";
			}
			if (Util.stringNullOrEmpty(chaveMkse)) {
				erroConfiguracao = "";
			}
		} else {
			erroConfiguracao = "";
		}
	}

	@Override
	public String obtemSenha(String textoMenu, String tefData) throws UnicoMensagemUsuarioException {
		if (erroConfiguracao != null) {
			throw new UnicoMensagemUsuarioException(DestaxaColeta.decodeString(""), erroConfiguracao);
		}

		// Output buffers filled by the native call: 64 bytes for the encrypted key and two for the
		// status code.
		byte key_pb_enc[] = new byte[16 * 4];
		byte sse_err[] = new byte[2];

		pdvControl.getLog().escreve("", LancaSangriaSuprimento.decodeText(""));

		mkSE._SEObtemChaveSeguranca(key_pb_enc, cartaoMkse, chaveMkse, sse_err);

		String mkse = new String(sse_err, StandardCharsets.UTF_8);

		String keyPbEnc = new String(key_pb_enc, StandardCharsets.UTF_8);

		pdvControl.getLog().escreve("", DestaxaColeta.decodeString(""), mkse);

		// A status other than the success value goes to lancaException, which always throws, so
		// the pinpad is never reached.
		if (!mkse.equals("")) {
			this.lancaException(mkse);
		}

		String senhaCriptografada = pdvControl.getTef().leSenha(textoMenu, keyPbEnc);

		// A null from leSenha is passed straight back and MkSE decryption is skipped.
		if (senhaCriptografada == null) {
			return null;
		}

		byte buf[] = new byte[20];

		mkSE._SEObtemSenhaClienteDireto(buf, senhaCriptografada, keyPbEnc, chaveMkse, sse_err);

		String mkseSenha = new String(sse_err);

		if (mkseSenha.equals("")) {
			String senhaCripto = new String(buf);
			// The decrypted buffer starts with a two-digit length and then the PIN; for example
			// "04" followed by "1234" returns "1234".
			int tamanhoSenha = Util.string2int(Util.left(senhaCripto, 2));

			String pin = senhaCripto.substring(2, 2 + tamanhoSenha);
			return pin;
		} else {
			// On a decryption failure the status is logged and the still-encrypted block is
			// returned in place of the PIN.
			pdvControl.getLog().escreve("", LancaSangriaSuprimento.decodeText("") + mkseSenha);
			return senhaCriptografada;
		}
	}

	/**
	 * Maps the MkSE status to a user message; every branch throws, so the caller never continues
	 * past this call.
	 */
	private void lancaException(String resposta) throws UnicoMensagemUsuarioException {
		String titulo = DestaxaColeta.decodeString("");

		if (resposta.equals("")) {
			throw new UnicoMensagemUsuarioException(titulo, LancaSangriaSuprimento.decodeText(""));
		} else if (resposta.equals(DestaxaColeta.decodeString(""))) {
			throw new UnicoMensagemUsuarioException(titulo, LancaSangriaSuprimento.decodeText(""));
		} else if (resposta.equals(DestaxaColeta.decodeString(""))) {
			throw new UnicoMensagemUsuarioException(titulo, LancaSangriaSuprimento.decodeText(""));
		} else if (resposta.equals(DestaxaColeta.decodeString(""))) {
			throw new UnicoMensagemUsuarioException(titulo, LancaSangriaSuprimento.decodeText(""));
		} else if (resposta.equals(DestaxaColeta.decodeString(""))) {
			throw new UnicoMensagemUsuarioException(titulo, LancaSangriaSuprimento.decodeText(""));
		} else {
			throw new UnicoMensagemUsuarioException(titulo, DestaxaColeta.decodeString(""));
		}
	}

	@Override
	public void cancelarLeitura() {
	}

	@Override
	public boolean isLeituraCancelada() {
		return false;
	}

}
