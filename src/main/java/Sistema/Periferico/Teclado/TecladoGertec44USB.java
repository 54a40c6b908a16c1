/*
 * Drives the USB keyboard through the native tec65_32 interface. inicializa obtains and opens it,
 * each display hook moves the cursor and then writes or clears through it, and finaliza closes it.
 */
package Sistema.Periferico.Teclado;

import Sistema.Control.PdvControl;
import Sistema.Periferico.Balanca.BalancaFactory;
import Sistema.RN.ComprovanteContraVale;

public class TecladoGertec44USB extends TecladoCommon {

	private tec65_32 dll;

	TecladoGertec44USB(PdvControl pdvControl) {
		super(pdvControl);
	}

	@Override
	public void inicializa() {
		// Any Throwable from obtaining or opening the interface is reported through
		// pdvControl.erroFatal and is not passed on.
		try {
			dll = tec65_32.INSTANCE;
			dll.OpenTec65();
		} catch (Throwable t) {
			pdvControl.erroFatal(BalancaFactory.decodeString(""),
                    ComprovanteContraVale.decodeString(""));
		}
	}

	@Override
	public void finaliza() {
		// dll is null unless inicializa obtained the instance.
		dll.CloseTec65();
	}

	@Override
	protected void displayEscreverLinha1(String mensagem) {
		dll.GoToXY(1, 1);
		dll.DispStr(mensagem);
	}

	@Override
	protected void displayEscreverLinha2(String mensagem) {
		dll.GoToXY(2, 1);
		dll.DispStr(mensagem);
	}

	@Override
	protected void displayEscreverChar(char caractere) {
		dll.DispCh(caractere);
	}

	@Override
	protected void displayLimpar() {
		dll.FormFeed();
	}

	@Override
	protected void beepOn(boolean ativo) {
		dll.BeepOn(ativo ? 1 : 0);
	}

}
