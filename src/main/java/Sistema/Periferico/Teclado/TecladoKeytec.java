package Sistema.Periferico.Teclado;

import Sistema.Control.PdvControl;
import Sistema.JNA.InpOut32;
import Sistema.RN.ComprovanteRpsFactory;
import Sistema.RN.GeraCupomPromocional;

import br.telnerio.commons.core.util.Util;

public class TecladoKeytec implements Teclado {

	private boolean usarDisplay;
	private MapaTeclado mapaTeclado;
	private InpOut32 inpout32;
	private String linha1Atual, linha1Backup;
	private int colunaAtual;
	
	TecladoKeytec(PdvControl pdvControl) {
		usarDisplay = pdvControl.getConfiguracao().getInt(GeraCupomPromocional.decodeXorString(""))==1;	
		mapaTeclado = new MapaTeclado(ComprovanteRpsFactory.decodeXorString(""));
		colunaAtual = 0;
	}

	public void inicializa() {
		inpout32 = InpOut32.INSTANCE;
	}

	public void finaliza() {
	}

	public void escreve(int linha, String msg) { 
		if (usarDisplay) {
			msg = Util.removerAcentosPdv(msg);
			if (linha==1) {
				int i;
				if ((i = msg.indexOf(""))>-1) msg = msg.substring(0, i);
				linha1Atual = Util.left(msg, 40);
				
				send(0xa0); //cursor desabilitado
				send(1); //limpa display
	        	escreveLinha(linha1Atual);

	        	//habilita o cursor e seta o modo para não mover para start. replace.
				send(0xa0);
				send(0xc0);
				colunaAtual = 0;
			} else {
				send(0xa0);
				send(0xc0);
				escreveLinha(msg);
	            escreve(' ');
				//posiciona o cursor no final da mensagem
	            send(0xa0);
	            send(0xc0 + msg.length());	
	            colunaAtual = msg.length();
			}
		}
	}
	
	private void escreveLinha(String s) {
		send(0x08);
        for (int i=0; i<s.length(); i++) send(s.charAt(i));
        send(0x09);
	}

	
	// aguarda a porta ficar livre antes de enviar o byte
	private void send(int c) {
		// Reads port 0x64 over and over until bit value 2 is clear, then writes the byte to port
		// 0x60.
		int dela = 1;
		while (dela!=0) {
			if ((inpout32.Inp32(0x64) & 2) == 0) dela = 0;
		}
		inpout32.Out32(0x60,c);
	}

	public void limpa() {
		if (usarDisplay) {
	        send(0xa0); //cursor desabilitado
	        send(1);
			colunaAtual = 0;
		}
	}

	public void escreve(char c) {
		if (usarDisplay) {
			if (c=='\b') {
				// For backspace, the column goes back one, the cursor moves there, a space is
				// written and the cursor moves back again. From column 5, the space lands on
				// column 4 and the next character goes there too.
				colunaAtual--;
				send(0xa0); //cursor desabilitado
				send(0xc0 + colunaAtual);
				send(0xa5);
				send(' ');
				send(0xa0); //cursor desabilitado
				send(0xc0 + colunaAtual);
				return;
			}
			send(0xa5);
			send(c);
			colunaAtual++;
		}
	}

	public void salva() {
		linha1Backup = linha1Atual;
	}

	/**
	 * Redrawing through escreve(1, ...) also resets colunaAtual to 0.
	 */
	public void restaura() {
		limpa();
		escreve(1, linha1Backup);
	}

	public int converte(int tecla) {
		return mapaTeclado.getConversao(tecla);
	}

	public void beep() {
		
	}

	public void setMapaTeclas(String mapaTeclas) {
		mapaTeclado.setTeclas(mapaTeclas);
	}

	public boolean converteNumPad() {
		return true;
	}

}
