/*
 * Collects a PIN block through the CliSiTef interactive pinblock flow. The constructor needs an
 * initialized Sitef TEF and configured bin and tuiccs values, otherwise erroInicializacao blocks
 * every read. obtemSenha resolves the master key type, which is cached after the first native
 * query, starts LePinblockInterativo with a card number built from bin and tefData, then calls
 * ContinuaFuncaoSiTefInterativo until it stops returning CONTINUAR_PROCESSO, keeping the buffer of
 * the pinblock field. cancelarLeitura sets a flag that the next loop iteration passes to CliSiTef
 * to stop the collection.
 */
package Sistema.Periferico.LeitorSenha;

import Sistema.Control.PdvControl;
import Sistema.JNA.CLISITEF;
import Sistema.RN.Promocoes.PromocaoUtil;
import Sistema.Remoto.ClientPafFactory;
import Sistema.Tef.Sitef;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.Util;

import java.nio.charset.StandardCharsets;

import evdemex.Genexus.Encryption;

public class LeitorSenhaPinPadSitefTuiccs extends LeitorSenhaTuiccs {

	private final PdvControl pc;
	/**
	 * Return code meaning the interactive flow needs another continuation call.
	 */
	private static final int CONTINUAR_PROCESSO = 10000;
	/**
	 * Field id whose buffer carries the pinblock.
	 */
	private static final int CAMPO_PINBLOCK = 153;
	private static final CLISITEF clisitef = CLISITEF.INSTANCE;
	/**
	 * Stays -1 until resolved; obtemMasterKey queries CliSiTef only while it is negative, and
	 * setMasterKey can preset it.
	 */
	private int masterKey = -1;
	private String erroInicializacao;
	private Sitef sitef;
	private String bin;
	private String tuiccs;
	/**
	 * Set by cancelarLeitura and read on each pass of the collection loop in obtemSenha.
	 */
	private boolean cancelado;

	public LeitorSenhaPinPadSitefTuiccs(PdvControl pdvControl) {
		this.pc = pdvControl;
		// The configured TEF must be a Sitef; any other type makes this cast throw
		// ClassCastException.
		this.sitef = (Sitef) pdvControl.getTef();

		if (!sitef.inicializado("")) {
			erroInicializacao = "";
			return;
		}

		bin = Encryption.decrypt64(pdvControl.getConfiguracao().getString(ClientPafFactory.decodeString("")));
		tuiccs = Encryption.decrypt64(pdvControl.getConfiguracao().getString(PromocaoUtil.decryptString("")));

		if (Util.stringNullOrEmpty(bin)) {
			erroInicializacao = "";
		}

		if (Util.stringNullOrEmpty(tuiccs)) {
			erroInicializacao = "";
		}
	}

	@Override
	public String obtemSenha(String textoMenu, String tefData) throws UnicoMensagemUsuarioException {
		if (erroInicializacao != null) {
			throw new UnicoMensagemUsuarioException(ClientPafFactory.decodeString(""), erroInicializacao);
		}

		// Called for its side effect of filling masterKey before converteMasterKey reads it.
		obtemMasterKey();

		pc.getLog().escreve(Log.TEF, PromocaoUtil.decryptString(""));
		int retorno = clisitef.LePinblockInterativo(converteMasterKey(), getCartao(tefData), tuiccs, 60, "");

		pc.getLog().escreve(Log.TEF, ClientPafFactory.decodeString(""), retorno);

		// throwException only throws for the codes it lists; for any other code execution
		// continues into the loop.
		if (retorno != CONTINUAR_PROCESSO) {
			throwException(retorno);
		}

		int param[] = new int[1];
		int campo[] = new int[1];
		byte buffer[] = new byte[20000];

		short buffer_sz1[] = new short[1];
		short buffer_sz2[] = new short[1];

		String senha = null;

		// Reset before the loop so a cancel left over from an earlier read does not stop this one.
		this.cancelado = false;

		do {
			pc.getLog().escreve(Log.TEF, PromocaoUtil.decryptString(""));

			// Informa -1 para interromper a coleta quando a leitura foi cancelada
			retorno = clisitef.ContinuaFuncaoSiTefInterativo(param, campo, buffer_sz1, buffer_sz2, buffer,
					buffer.length, this.cancelado ? -1 : 0);

			pc.getLog().escreve(Log.TEF, ClientPafFactory.decodeString(""), retorno);

			pc.getLog().escreve(Log.TEF, param[0], PromocaoUtil.decryptString(""), campo[0]);

			// If the field arrives more than once the last value is kept; senha stays null when it
			// never arrives.
			if (campo[0] == CAMPO_PINBLOCK) {
				senha = getString(buffer);
			}

		} while (retorno == CONTINUAR_PROCESSO);

		// A cancelled read returns whatever senha holds, without raising an error.
		if (!this.cancelado && retorno != 0) {
			this.throwException(retorno);
		}

		return senha;
	}

	@Override
	public void setMasterKey(int masterKey) {
		this.masterKey = masterKey;
	}

	@Override
	public int getMasterKey() {
		return this.masterKey;
	}

	/**
	 * MKSE_DES_3DES and an unresolved value both map to MKSE_3DES, so a device answering '3' is
	 * driven as 3DES here.
	 */
	private int converteMasterKey() {
		if (masterKey == LeitorSenhaTuiccs.MKSE_DES) {
			return MKSE_DES;
		}
		return MKSE_3DES;
	}

	@Override
	public int obtemMasterKey() throws UnicoMensagemUsuarioException {

		if (masterKey > -1) {
			return masterKey;
		}

		byte[] key = new byte[1];

		pc.getLog().escreve(Log.TEF, ClientPafFactory.decodeString(""));
		int ret = clisitef.ObtemMKSEDireto(key);
		pc.getLog().escreve(Log.TEF, PromocaoUtil.decryptString(""), ret);

		if (ret != 0) {
			throwException(ret);
		}
		pc.getLog().escreve(Log.TEF, ClientPafFactory.decodeString(""), new String(key, StandardCharsets.UTF_8));

		// The device answers with one ASCII digit, '1' for DES, '2' for 3DES and '3' for both;
		// anything else throws and leaves masterKey unresolved.
		if (key[0] == '1') {
			masterKey = LeitorSenhaTuiccs.MKSE_DES;
		} else if (key[0] == '2') {
			masterKey = LeitorSenhaTuiccs.MKSE_3DES;
		} else if (key[0] == '3') {
			masterKey = LeitorSenhaTuiccs.MKSE_DES_3DES;
		} else {
			throw new UnicoMensagemUsuarioException(PromocaoUtil.decryptString(""),
					ClientPafFactory.decodeString(""));
		}

		return masterKey;
	}

	/**
	 * Codes not listed return normally, leaving the caller to continue.
	 */
	private void throwException(int erro) throws UnicoMensagemUsuarioException {
		String titulo = PromocaoUtil.decryptString("");

		if (erro == -1) {
			throw new UnicoMensagemUsuarioException(titulo, ClientPafFactory.decodeString(""));
		} else if (erro == -2) {
			throw new UnicoMensagemUsuarioException(titulo, PromocaoUtil.decryptString(""));
		} else if (erro == -4) {
			throw new UnicoMensagemUsuarioException(titulo, ClientPafFactory.decodeString(""));
		} else if (erro == -5) {
			throw new UnicoMensagemUsuarioException(titulo, PromocaoUtil.decryptString(""));
		} else if (erro == -10) {
			throw new UnicoMensagemUsuarioException(titulo, ClientPafFactory.decodeString(""));
		} else if (erro == -20) {
			throw new UnicoMensagemUsuarioException(titulo, PromocaoUtil.decryptString(""));
		} else if (erro == -40) {
			throw new UnicoMensagemUsuarioException(titulo, ClientPafFactory.decodeString(""));
		} else if (erro == -41) {
			throw new UnicoMensagemUsuarioException(titulo, PromocaoUtil.decryptString(""));
		} else if (erro == -100) {
			throw new UnicoMensagemUsuarioException(titulo, ClientPafFactory.decodeString(""));
		} else if (erro == -170) {
			throw new UnicoMensagemUsuarioException(titulo, PromocaoUtil.decryptString(""));
		}

	}

	/**
	 * Returns the bytes before the first zero as UTF-8; a buffer starting with zero gives an empty
	 * string.
	 */
	private String getString(byte[] buffer) {
		int i = 0;
		int j = 0;

		while (i < buffer.length && buffer[j] != 0) {
			i++;
			j = i;
		}
		if (j == 0) {
			return "";
		} else {
			return new String(buffer, 0, j, StandardCharsets.UTF_8);
		}
	}

	/**
	 * Builds bin followed by exactly 13 characters of tefData: longer values are cut to their
	 * first 13, shorter ones go through Util.zeroEsquerda with width 13.
	 */
	private String getCartao(String tefData) {
		String cartao = "";
		if (tefData.length() == 13) {
			cartao = this.bin + tefData;
		} else if (tefData.length() > 13) {
			cartao = this.bin + tefData.substring(0, 13);
		} else {
			cartao = this.bin + Util.zeroEsquerda(tefData, 13);
		}
		return cartao;
	}

	/**
	 * Takes effect at the next continuation call in obtemSenha, which then passes -1 to CliSiTef.
	 */
	@Override
	public void cancelarLeitura() {
		this.cancelado = true;
	}

	@Override
	public boolean isLeituraCancelada() {
		return this.cancelado;
	}

}
