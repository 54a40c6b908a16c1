/*
 * Shows a web dashboard whose URL is rebuilt on every getUrl call. The URL is made from decoded
 * fixed text, two context properties and a token. The token combines the session user's code with
 * a number derived from the current date.
 */
package br.telnerio.desktop.dashboard.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.desktop.util.NavegadorWeb;

import unnamed.XorStringDecoderA;

public class DashBoardView extends NavegadorWeb {

	static final String tokenRetaguarda = "";

	public DashBoardView() {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		setTextoErroOffline(XorStringDecoderA.decryptWithFixedKey(""));
	}

	@Override
	protected String getUrl() {
		StringBuilder token;
		int timestamp;

		// Valor derivado da data atual (ano + mes + dia) multiplicado por PI e truncado
		final long data = DataHoraFactory.getData().getYear() + DataHoraFactory.getData().getMonth().getValue() + DataHoraFactory.getData().getDayOfMonth();
		// Example: a sum of 2050 gives 2050 × π ≈ 6440.27, which is truncated to 6440. Different
		// days with the same sum get the same value.
		final long sin = (long) (data * Math.PI);
		timestamp = (int) sin;
		token = new StringBuilder();
		token.append(XorStringDecoderA.decryptWithFixedKey(""));
		// The user is reached through the current session, so getUrl assumes that a session with a
		// user already exists.
		token.append(Contexto.getInstance().getSessao().getUsuario().getCodigo());
		token.append(XorStringDecoderA.decryptWithFixedKey(""));
		token.append(timestamp);
		token.append(XorStringDecoderA.decryptWithFixedKey(""));

		// If a property key is absent, getProperty returns null and StringBuilder appends the text
		// "null" in its place.
		return new StringBuilder()
				.append(XorStringDecoderA.decryptWithFixedKey(""))
				.append(Contexto.getInstance().getProperties()
				.getProperty(XorStringDecoderA.decryptWithFixedKey("")))
				.append("")
				.append(Contexto.getInstance().getProperties()
				.getProperty(XorStringDecoderA.decryptWithFixedKey("")))
				.append(XorStringDecoderA.decryptWithFixedKey(""))
				.append(token)
				.toString();
	}
}
