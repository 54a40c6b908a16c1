/*
 * Sends an XML document to a remote validation page and shows the returned verdict in a dialog.
 * validar posts the XML as a form field with fixed request headers and takes the first element
 * carrying a given class from the response. It then sets an attribute on nested elements and
 * strips the markup down to a basic safelist. What remains is shown in a scrollable text pane. A
 * network failure or a response without the expected element becomes a user-message exception, and
 * in that case no dialog opens.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.UnicoDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Safelist;

import unnamed.XorStringDecoderA;

public class ValidadorXmlNfe {

	private static final String URL = "";

	/**
	 * Private constructor; the class is used only through the static validar.
	 */
	private ValidadorXmlNfe() {
	}

	public static void validar(String xml) throws UnicoMensagemUsuarioException {
		// Assigned exactly once, because the catch always throws, so the anonymous dialog below
		// can capture it.
		String resultadoLimpo;

		try {
			Element elementoResultado;
			Document doc;

			if ((elementoResultado = (doc = Jsoup.connect(URL)
					.header(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""))
					.header(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""))
					.header(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""))
					.header(XorStringDecoderA.decryptWithFixedKey(""), "")
					.data(XorStringDecoderA.decryptWithFixedKey(""), xml).post()).getElementsByClass(XorStringDecoderA.decryptWithFixedKey("")).first()) == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			}

			// attr on the matched Elements sets the attribute on every match. The safelist used
			// for cleaning adds one tag and attribute pair to the basic formatting set.
			elementoResultado.getElementsByClass(XorStringDecoderA.decryptWithFixedKey("")).attr(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			resultadoLimpo = Jsoup.clean(elementoResultado.toString(),
					Safelist.basic().addAttributes(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		} catch (IOException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), e);
		}

		UnicoDialog dialog = new UnicoDialog(XorStringDecoderA.decryptWithFixedKey("")) {

			@Override
			protected JPanel criarContentPanel() {
				JTextPane textPane = new JTextPane();
				textPane.setContentType(XorStringDecoderA.decryptWithFixedKey(""));
				textPane.setText(resultadoLimpo);

				JPanel panelPrincipal = new JPanel(new BorderLayout());
				panelPrincipal.add(new JScrollPane(textPane), XorStringDecoderA.decryptWithFixedKey(""));
				return panelPrincipal;
			}

		};
		dialog.setSize(new Dimension(800, 400));
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
	}
}
