/*
 * Static helpers that show parentless JOptionPane dialogs with fixed Portuguese titles; each call
 * blocks until the user closes the dialog.
 */
package br.telnerio.tef.desktop.swing;

import br.telnerio.tef.domain.exceptions.UniTefException;

import javax.swing.JOptionPane;

public class TefOptionPane {

    private TefOptionPane() {

    }

    public static void info(String info) {
        JOptionPane.showMessageDialog(null, info, "Informação", JOptionPane.INFORMATION_MESSAGE);
    }


    public static void atencao(String info) {
        JOptionPane.showMessageDialog(null, info, "Atenção", JOptionPane.WARNING_MESSAGE);
    }

    public static boolean confirmar(String msg) {
        // Returns true only for the Yes button; choosing No or closing the dialog gives false.
        return JOptionPane.showConfirmDialog(null, msg, "Pergunta", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    public static void erro(String erro) {
        JOptionPane.showMessageDialog(null, erro, "Erro", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows a UniTefException's own message, checking e and then one level of cause, which covers
     * the ExecutionException that TefDoInBackground stores; any other exception shows msgGenerica.
     */
    public static void erroSwingWorker(Exception e, String msgGenerica) {
        if(e instanceof UniTefException) {
            erro(e.getMessage());
        } else if(e.getCause() instanceof UniTefException) {
            erro(e.getCause().getMessage());
        } else {
            erro(msgGenerica);
        }
    }

}
