/*
 * Serves price queries to terminals reached through the SKAccessTcp library over TCP port 250,
 * driven by callbacks rather than polling. run builds two state callbacks, loads the library, sets
 * the port and starts the server. It then registers the callbacks for states 1 and 2 and starts
 * the state machine. After that it only sleeps in 500 ms steps until the running flag is cleared,
 * then frees the library. The state 2 callback reads the scanned code, looks it up and writes two
 * 20 character lines.
 */
package br.telnerio.desktop.modulo.terminalconsulta.gertec.dll;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.jna.SKAccessTcp;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.desktop.modulo.terminalconsulta.gertec.CPLogListener;
import br.telnerio.desktop.modulo.terminalconsulta.gertec.CPServidor;

import com.sun.jna.Pointer;

import unnamed.XorStringDecoderA;

public class CPSmakSklMtc extends CPServidor {
	private static final int TCP_PORT = 250;

	private SKAccessTcp instance;

	/**
	 * Held in fields so they stay strongly referenced while the native side holds them; a JNA
	 * callback that is garbage collected can no longer be invoked.
	 */
	private SKAccessTcp.Tproc estado1CallBack;
	private SKAccessTcp.Tproc estado2CallBack;

	public CPSmakSklMtc(CPLogListener log) {
		super(log);
	}

	public void run() {
		estado1CallBack = new SKAccessTcp.Tproc() {
			@Override
			public void invoke(int tipo, int estado) {
				// State 1 requests string input from the library, passing -1 and the byte 13
				// (carriage return).
				instance.Get_State_String(estado, -1, (byte) 13);
			}
		};

		estado2CallBack = new SKAccessTcp.Tproc() {
			@Override
			public void invoke(int tipo, int estado) {
				final String codigo = instance.State_String(null);

				// A null or empty code sets state 1 with 0, but the lookup and the final
				// Set_State(1, 50) still run afterwards.
				if (Util.stringNullOrEmpty(codigo)) {
					instance.Set_State(1, 0);
				}

				enviarProduto(codigo);

				instance.Set_State(1, 50);
			}
		};

		// Loaded after the callbacks are built but before they are registered, so instance is set
		// by the time any callback runs.
		instance = SKAccessTcp.loadLibrary();

		if (instance == null) {
			log.erro(XorStringDecoderA.decryptWithFixedKey(""));
			return;
		}

		instance.Set_Port(TCP_PORT);

		instance.Start_Server(Pointer.NULL, 0, 0);

		instance.Register_State(1, estado1CallBack);

		instance.Register_State(2, estado2CallBack);

		instance.Start_Machine();

		setExecutando(true);

		while (isExecutando()) {
			Util.espera(500);
		}

		log.info(XorStringDecoderA.decryptWithFixedKey(""));

		instance.Free_Sk_Access();

		log.info(XorStringDecoderA.decryptWithFixedKey(""));

		setFinalizado(true);
	}

	private void enviarProduto(final String codigo) {
		Produto produto = null;

		// A lookup error is logged and then handled the same as a missing product.
		try {
			produto = getProduto(codigo);
		} catch (UnicoMensagemUsuarioException e) {
			log.erro(new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(codigo).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
			log.erro(e);
		}

		if (produto == null) {
			log.info(new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(codigo).toString());

			disp(XorStringDecoderA.decryptWithFixedKey(""), "");
			return;
		} else if (produto.isInativo()) {
			log.info(new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(codigo).toString());

			disp(XorStringDecoderA.decryptWithFixedKey(""), "");
			return;
		}

		final String preco = new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(Util.formataNumero(produto.getPreco(),
				Util.getMascaraPreco(produto.getCasasDecimais()), 0)).toString();

		log.info(new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(produto.getNome()).append(XorStringDecoderA.decryptWithFixedKey(""))
				.append(preco).toString());

		disp(produto.getNome(), preco);
	}

	private void disp(final String linha1, final String linha2) {
		// Each line is cleared before writing, so shorter text leaves nothing from the previous
		// query.
		instance.Clear_L1();
		instance.Disp(ascii20(linha1));

		instance.Clear_L2();
		instance.Disp(ascii20(linha2));
	}

	private String ascii20(final String string) {
		// Removes accents, keeps at most 20 characters and pads to 20 with Util.padl; a 25
		// character name keeps only its first 20.
		return Util.padl(Util.substringSePossivel(Util.removerAcentos(string), 20), 20);
	}
}
