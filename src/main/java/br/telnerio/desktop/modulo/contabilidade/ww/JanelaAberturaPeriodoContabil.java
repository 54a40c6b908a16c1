/*
 * Dialog that opens an accounting period for a year typed by the user. The constructor makes it
 * visible at once. The content comes from criarContentPanel, which holds a single required year
 * field. The field's validator rejects an empty value, a length other than four, or any non-digit
 * character. gravarObjeto checks again that the year is not empty and refuses it if a period
 * already exists for that year. Otherwise it opens the period with the current session, showing a
 * wait cursor during the call.
 */
package br.telnerio.desktop.modulo.contabilidade.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.contabilidade.regranegocio.PeriodoContabilRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;

import java.awt.Cursor;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * Realiza a abertura do periodo contabil baseado no ano informado.
 *
 */
@SuppressWarnings("serial")
public class JanelaAberturaPeriodoContabil extends UnicoDialog {

    private UnicoTextField txtAno;

    public JanelaAberturaPeriodoContabil() {
        super(XorStringDecoderA.decode(""));
        // Display happens inside the constructor, so creating the object is enough to show the
        // dialog.
        setVisible(true);
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected JPanel criarContentPanel() {
        UnicoFormPanel painel = new UnicoFormPanel();
        UnicoForm formulario = new UnicoForm(XorStringDecoderA.decode(""));
        formulario.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                getTxtAno(), 15, false, false);
        painel.add(XorStringDecoderA.decode(""), formulario);

        return painel;
    }

    /**
     * Lazily created so criarContentPanel and gravarObjeto share the same field.
     */
    private UnicoTextField getTxtAno() {
        if (txtAno == null) {
            txtAno = new UnicoTextField(4, XorStringDecoderA.decode(""));
            txtAno.setObrigatorio(true);
            txtAno.addValidador(new UnicoValidadorListener() {
                @Override
                public void validaCampo(UnicoFormComponent componente, String valor) throws UnicoMensagemUsuarioException {
                    // Empty input fails here first, before the length check could be reached.
                    if (Util.stringNullOrEmpty(valor)) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }
                    // For example "202" fails on length, while "20a5" passes length and fails in
                    // the digit loop below.
                    if (valor.length() != 4) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }
                    // Character.isDigit accepts any Unicode digit, not only ASCII 0 to 9.
                    for (char c : valor.toCharArray()) {
                        if (!Character.isDigit(c)) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                        }
                    }
                }
            });
        }
        return txtAno;
    }

    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
        String ano;
        // The year is read as a string and passed on as a string; this repeats the validator's
        // empty check at save time.
        if (Util.stringNullOrEmpty(ano = getTxtAno().getValorString())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }

        // Checking for an existing period before opening keeps one year from being opened twice
        // through this dialog.
        if (PeriodoContabilRN.getInstance().existePeriodoContabil(ano)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }

        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The wait cursor is set just before this call and reset just after it.
        PeriodoContabilRN.getInstance().abrePeriodoContabil(Contexto.getInstance().getSessao(), ano);
        setCursor(Cursor.getDefaultCursor());
    }
}
