/*
 * Length-capping document for text fields. It stores the cap given at construction, cuts inserted
 * text to the remaining room, and wraps text-position errors from insert and remove in the
 * project's UnicoException. It never moves focus.
 */
package Sistema.Componentes;

import Sistema.Monitor.PdvTarefa;
import Sistema.Util.PdvExceptionHandler;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.util.Util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Permite a implementacao de um limitador de tamanho para textfields.
 */

public class TextLimitDocument extends PlainDocument {

	private int limit;

	public TextLimitDocument(final int limit) {
		this.limit = limit;
	}

	@Override
	public void insertString(final int offset, String str, final AttributeSet attr) {
		try {

			if (str == null) {
				return;
			}

			// Example: limit 10 and length 8. Inserting "ab" fits exactly. Inserting "abc" (11 >
			// 10) leaves a room of 2, which goes to Util.substringSePossivel.
			if ((getLength() + str.length()) <= limit) {
				super.insertString(offset, str, attr);
			} else {

				final int diferenca;
				// A full document (room 0 or less) drops the insert silently instead of passing a
				// non-positive size on.
				if ((diferenca = (limit - getLength())) <= 0) {
					return;
				}

				str = Util.substringSePossivel(str, diferenca);
				super.insertString(offset, str, attr);
			}

		} catch (final BadLocationException e) {
			throw new UnicoException(PdvExceptionHandler.xorDecodeString(""), e);
		}

	}

	@Override
	public void remove(final int offs, final int len) {
		try {
			super.remove(offs, len);
		} catch (final BadLocationException e) {
			// remove adds no rule of its own; it only converts the checked exception to an
			// unchecked one.
			throw new UnicoException(PdvTarefa.decodeString(""), e);
		}
	}
}
