/*
 * Simulates a modal wait. trava shows a transparent, undecorated, non-focusable modal dialog, and
 * because a modal setVisible(true) does not return until the dialog is hidden, the calling code
 * stops there until destrava hides it from another event. Before the dialog is shown, the PDV
 * frame and the virtual keyboard are excluded from modal blocking so they keep receiving input;
 * destrava restores the default. The static string helpers do not interact with the locking.
 */
package Sistema.Control;

import br.telnerio.desktop.util.TecladoVirtualUnico;
import br.telnerio.desktop.util.TecladoVirtualUnicoManager;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Utilizado para travar o PDV ( simular uma tela Modal )
 */
public class TravaAcao {

    private final JDialog modalDialog;
    private final JFrame framePdv;
    private final TecladoVirtualUnico tecladoVirtual;

    public TravaAcao() {
        modalDialog = new JDialog();
        modalDialog.setModal(true);
        // Non-focusable so the dialog does not take keyboard focus away from the PDV frame.
        modalDialog.setFocusableWindowState(false);
        modalDialog.setFocusable(false);
        modalDialog.setAlwaysOnTop(false);
        modalDialog.setUndecorated(true);
        // Alpha 0 makes the dialog invisible; Swing accepts a translucent background only on an
        // undecorated window, which is set on the line before.
        modalDialog.setBackground(new Color(0, 0, 0, 0));
        framePdv = PdvControl.getPdvControl().getPdv();
        tecladoVirtual = TecladoVirtualUnicoManager.getInstance().getTecladoUnico();
    }

    public void trava() {
        // Exclusions must be set before setVisible, because that call blocks until destrava hides
        // the dialog.
        setModalExclusionType(framePdv, Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        setModalExclusionType(tecladoVirtual, Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        modalDialog.setVisible(true);
    }

    public void destrava() {
        // Exclusions are reset before hiding; hiding the dialog releases the thread waiting in
        // trava.
        setModalExclusionType(framePdv, Dialog.ModalExclusionType.NO_EXCLUDE);
        setModalExclusionType(tecladoVirtual, Dialog.ModalExclusionType.NO_EXCLUDE);
        modalDialog.setVisible(false);
    }

    private static void setModalExclusionType(Window w, Dialog.ModalExclusionType exclusionType) {
        // Skips a frame or keyboard that is null instead of failing.
        if (w != null) {
            w.setModalExclusionType(exclusionType);
        }
    }

    // Decodifica o texto aplicando XOR alternado com duas chaves, do fim para o início
    public static String decodeString(String encoded) {
        // Throws NullPointerException on null input; an empty string yields an empty string.
        int length = 0;
        length = encoded.length();
        char[] decoded = new char[length];
        int k1 = 0;
        int i = 0;
        int k2 = 0;
        // Both keys come from fixed constant steps, so they are the same on every call.
        k1 = 3;
        k1 ^= 5;
        k1 <<= 3;
        k1 ^= 5;
        k2 = 4;
        k2 <<= 4;
        k2 ^= 2;
        k2 ^= 5;
        i = length - 1;
        // Index i is decremented inside each charAt call, so one pass handles two characters, the
        // higher one with k2 and the lower one with k1.
        while (i >= 0) {
            decoded[i] = (char) (encoded.charAt(i--) ^ k2);
            // Stops after the k2 step on odd lengths: for length 3, index 2 uses k2, index 1 uses
            // k1 and index 0 uses k2.
            if (i < 0) {
                break;
            }
            decoded[i] = (char) (encoded.charAt(i--) ^ k1);
        }
        return new String(decoded);
    }

    /**
     * This helper and the three after it return their argument unchanged.
     */
    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    public static String decodeXorText(String s) {
        return s;
    }

    public static String decodificar(String s) {
        return s;
    }

    public static String xorDecodeString(String s) {
        return s;
    }
}
