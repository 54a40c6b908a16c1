/*
 * Callback that receives a message text and its AWT tray message type.
 */
package br.telnerio.desktop.modulo.ferramentas.agendamento;

import java.awt.TrayIcon;

@FunctionalInterface
public interface ListenerMensagemSystemTray {
    void enviaMensagem(final String mensgem, final TrayIcon.MessageType tipoMensagem);
}
