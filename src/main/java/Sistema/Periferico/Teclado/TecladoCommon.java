/*
 * Shared base for keyboards with a character display. The constructor reads from the configuration
 * whether the display is used, its column count (default 40) and its line count (default 2), and
 * it loads the key map. Public writes strip accents and tags, wrap or pad the text to the column
 * width and pass it to the abstract display hooks; they do nothing when the display is off.
 * Subclasses set up their device in inicializa, which must run before any write or beep.
 */
package Sistema.Periferico.Teclado;

import Sistema.BaseRemota.MonitorArquivosPaf;
import Sistema.Control.PdvControl;
import Sistema.Util.PdvExceptionHandler;

import br.telnerio.commons.core.util.Util;

public abstract class TecladoCommon implements Teclado {

	protected PdvControl pdvControl;
	protected int numColunas;
	protected int numLinhas;
	private boolean usarDisplay;
	private String linha1Atual;
	private String linha1Backup;
	private MapaTeclado mapaTeclado;
	
	TecladoCommon(PdvControl pdvControl) {
		this.pdvControl = pdvControl;
		usarDisplay = pdvControl.getConfiguracao().getInt(PdvExceptionHandler.xorDecodeString("")) == 1;
		numColunas = pdvControl.getConfiguracao().getInt(MonitorArquivosPaf.decodeText(""), 40);
		numLinhas = pdvControl.getConfiguracao().getInt(PdvExceptionHandler.xorDecodeString(""), 2);
		mapaTeclado = new MapaTeclado(MonitorArquivosPaf.decodeText(""));
	}

	protected abstract void displayEscreverLinha1(String mensagem);

	protected abstract void displayEscreverLinha2(String mensagem);

	protected abstract void displayEscreverChar(char caractere);

	protected abstract void displayLimpar();

	protected abstract void beepOn(boolean ativo);

	@Override
	public void escreve(int linha, String mensagem) {
		if (usarDisplay) {
			mensagem = Util.removerAcentosPdv(mensagem);
			mensagem = removerTagsPdv(mensagem);
			if (linha == 1) {
				int pos = mensagem.indexOf("");
				if (pos > -1) {
					mensagem = mensagem.substring(0, pos);
				}
				linha1Atual = mensagem;
				String[] linhas = divideLinhas(mensagem, numColunas, numLinhas);
				for (String l : linhas) {
					if (l != null && !l.isEmpty()) {
						l = completarLinha(l);
						displayEscreverLinha1(l);
					}
				}
			} else {
				// Any line number other than 1 goes to the second display line, padded with
				// Util.padl to numColunas.
				mensagem = completarLinha(mensagem);
				displayEscreverLinha2(mensagem);
			}
		}
	}

	private String removerTagsPdv(String msg) {
		msg = msg.replaceAll("", "");
		msg = msg.replaceAll("", "");
		msg = msg.replaceAll(PdvExceptionHandler.xorDecodeString(""), "");
		msg = msg.replaceAll(MonitorArquivosPaf.decodeText(""), "");
		return msg;
	}

	private String completarLinha(String mensagem) {
		return Util.padl(mensagem, numColunas);
	}

	@Override
	public void escreve(char caractere) {
		if (usarDisplay) {
			displayEscreverChar(caractere);
		}
	}

	@Override
	public void limpa() {
		if (usarDisplay) {
			displayLimpar();
		}
	}

	@Override
	public void beep() {
		// Three pulses of 160 ms sound and 60 ms silence, about 660 ms in all.
		int ms = 160;
		int msSilencio = 60;
		int qtdBeep = 3;
		for (int i = 0; i < qtdBeep; i++) {
			beepOn(true);
			Util.espera(ms);
			beepOn(false);
			Util.espera(msSilencio);
		}
	}

	@Override
	public void salva() {
		linha1Backup = linha1Atual;
	}

	@Override
	public void restaura() {
		limpa();
		escreve(1, linha1Backup);
	}

	@Override
	public int converte(int tecl) {
		return mapaTeclado.getConversao(tecl);
	}
	
	@Override
	public boolean converteNumPad() {
		return false;
	}

	@Override
	public void setMapaTeclas(String parametro) {
		mapaTeclado.setTeclas(parametro);
	}
	
}
