/*
 * Talks to the keyboard through direct port I/O from InpOut32. Every command and character goes
 * through send, which waits until the device is ready and then writes one value. inicializa must
 * run first, because inpout32 stays null until then.
 */
package Sistema.Periferico.Teclado;

import Sistema.Control.PdvControl;
import Sistema.JNA.InpOut32;

public class TecladoGertec extends TecladoCommon {

	private InpOut32 inpout32;

	TecladoGertec(PdvControl pdvControl) {
		super(pdvControl);
	}

	@Override
	public void inicializa() {
		inpout32 = InpOut32.INSTANCE;
	}

	@Override
	public void finaliza() {
		//@formatter:off
		/* 
		 * Não há funcionalidade
		 * a ser implementada 
		 */
		//@formatter:on
	}

	@Override
	protected void displayEscreverLinha1(String mensagem) {
		escreveLinha(mensagem);
		send(211);
		send(213);
	}

	@Override
	protected void displayEscreverLinha2(String mensagem) {
		send(213);
		escreveLinha(mensagem);
	}

	private void escreveLinha(String mensagem) {
		// Text is framed between codes 231 and 232, the same as in displayEscreverChar.
		send(231);
		for (int i = 0; i < mensagem.length(); i++) {
			char c = mensagem.charAt(i);
			send(c);
		}
		send(232);
	}

	private void send(int dado) {
		int posicao = 0x0064;
		// Spins reading port 0x0064 until bit 0x02 clears, then writes the value to port 0x0060.
		boolean busy = true;
		while (busy) {
			int status = inpout32.Inp32(posicao);
			busy = (status & 0x02) != 0;
		}
		inpout32.Out32(0x0060, dado);
	}

	@Override
	protected void beepOn(boolean ativo) {
		if (ativo) {
			send(224);
		} else {
			send(225);
		}
	}

	@Override
	protected void displayEscreverChar(char caractere) {
		send(231);
		send(caractere);
		send(232);
	}

	@Override
	protected void displayLimpar() {
		send(212);
	}

}
