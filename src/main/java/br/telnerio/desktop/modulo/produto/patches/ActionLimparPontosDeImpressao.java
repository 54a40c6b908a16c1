/*
 * Runs one fixed native SQL command after the user confirms in a yes/no prompt. Any answer other
 * than yes returns without touching the database, and no transaction or progress window is used.
 */
package br.telnerio.desktop.modulo.produto.patches;

import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import unnamed.XorStringDecoderA;

public class ActionLimparPontosDeImpressao implements ActionListener {
 
 @Override
 public void actionPerformed(ActionEvent evento) {
  int opcao = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
  
  if(opcao != JOptionPane.YES_OPTION) {
   return;
  }
  
  SqlNativo.executaComandoSql(XorStringDecoderA.decryptWithFixedKey(""));
 }
}
