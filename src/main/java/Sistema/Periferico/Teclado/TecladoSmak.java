package Sistema.Periferico.Teclado;

import Sistema.Componentes.ByteToImageIcon;
import Sistema.Control.PdvControl;
import Sistema.JNA.Sk_access;
import Sistema.Model.FinalizadorPdv;

import br.telnerio.commons.core.util.Util;

public class TecladoSmak implements Teclado {

	private boolean usarDisplay;
	private MapaTeclado mapaTeclado;
	private PdvControl pdvControl;
	private int numColunas, numLinhas;
	private Sk_access sk_access;
    private String linha1Atual, linha1Backup;
	
	TecladoSmak(PdvControl pdvControl) {
	    this.pdvControl = pdvControl;
		usarDisplay = pdvControl.getConfiguracao().getInt(ByteToImageIcon.decodeXor(""))==1;	
		numColunas = pdvControl.getConfiguracao().getInt(FinalizadorPdv.unscrambleText(""), 40);
		numLinhas = pdvControl.getConfiguracao().getInt(ByteToImageIcon.decodeXor(""), 2);
		mapaTeclado = new MapaTeclado(FinalizadorPdv.unscrambleText(""));
	}

	public void inicializa() {
        sk_access = Sk_access.INSTANCE;
        int interfacePorta = pdvControl.getConfiguracao().getInt(ByteToImageIcon.decodeXor(""));
        // A configured value of 10 skips interface setup. Values 1 to 9 are appended to a decoded
        // prefix and Redirect is also called; for example, 3 gives the prefix followed by "3",
        // then Redirect. Any other value uses a decoded default string without Redirect.
        if (interfacePorta!=10) {
            String interfaceConfig = FinalizadorPdv.unscrambleText("");
	        if (interfacePorta>=1 && interfacePorta<=9) interfaceConfig = ByteToImageIcon.decodeXor("") + interfacePorta;
	        sk_access.Set_Interface(interfaceConfig);
	        if (interfacePorta>=1 && interfacePorta<=9) sk_access.Redirect(); 
        }
        sk_access.Set_Eco_Off();
	}
	
	
	public void finaliza() {
		sk_access.Free_Sk_Access();
	}
	

	public void escreve(int linha, String msg) {
		if (usarDisplay) {
			msg = Util.removerAcentosPdv(msg);
			if (linha==1) {
				int i;
				if ((i = msg.indexOf(""))>-1) msg = msg.substring(0, i);
				linha1Atual = msg;
				// Only the first piece from divideLinhas is shown. linha1Atual keeps the unsplit
				// text, so restaura splits it again with the same column and row counts.
				String[] linhas = divideLinhas(msg, numColunas, numLinhas);
		        // The cursor is set to column 1, row 1 before Clear_Disp. Disp is called only for
		        // a non-empty piece, so empty text just leaves the display cleared.
		        sk_access.Gotoxy((byte) 1, (byte) 1);
		        sk_access.Clear_Disp();
		        if (!linhas[0].isEmpty()) sk_access.Disp(linhas[0]);
			} else {
				sk_access.Clear_L2();
		        sk_access.Gotoxy((byte) 1, (byte) 2);
		        if (!msg.isEmpty()) sk_access.Disp(msg);
			}
		}
	}

	public void limpa() {
		if (usarDisplay) {
			sk_access.Clear_Disp();
		}
	}

	public void escreve(char c) {
		// The cast to byte keeps only the low 8 bits of the char; 'A' (65) passes through
		// unchanged.
		if (usarDisplay) sk_access.Disp_Char((byte)c);
	}

	public void salva() {
		linha1Backup = linha1Atual;
	}

	public void restaura() {
		limpa();
		escreve(1, linha1Backup);
	}

	public int converte(int tecla) {
		return mapaTeclado.getConversao(tecla);
	}
	
	public boolean converteNumPad() {
		return false;
	}

	public void beep() {
	}

	public void setMapaTeclas(String mapaTeclas) {
		mapaTeclado.setTeclas(mapaTeclas);
	}

}
