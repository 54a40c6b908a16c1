/*
 * Sends a message by opening WhatsApp Web on the desktop. It rejects a recipient with no digits,
 * makes sure a fixed folder under the application directory exists, and writes each attachment of
 * the Malote there. It then opens WhatsApp Web with only the recipient and text.
 */
package br.telnerio.desktop.util.whatsapp;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.whatsapp.WhatsApp;
import br.telnerio.desktop.util.UtilDesktop;

import java.io.File;
import java.util.Map;

import unnamed.XorStringDecoderA;

public class WhatsAppWebPadrao implements WhatsApp {

	@Override
	public void enviarMensagem(String destinatario, String mensagem, Malote malote) throws UnicoMensagemUsuarioException {
		
		// Null, empty or digit-free recipients fail here, before any folder or file is touched.
		if(Util.stringNullOrEmpty(Util.apenasNumeros(destinatario))) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		
		//Garante que o diretório dos arquivos exista
		Util.criarDiretorio(new File(Util.getDiretorioAplicacao() + Util.fileSeparator + XorStringDecoderA.decode("")), true);
		
		//Salva os arquivos para envio
		if(malote != null && !Util.mapNullOrEmpty(malote.getMapArquivos())) {
			// Each map key becomes the file name inside the folder, and its bytes become the
			// content.
			for(Map.Entry<String, byte[]> arquivo : malote.getMapArquivos().entrySet()) {
				Util.byteArray2File(arquivo.getValue(), new File(Util.getDiretorioAplicacao() + Util.fileSeparator + XorStringDecoderA.decode("") + Util.fileSeparator + arquivo.getKey()));
			}
		}
		
		//Abre o WhatsApp Web com a mensagem
		UtilDesktop.abrirWhatsAppWeb(destinatario, mensagem);
	}
  
}
