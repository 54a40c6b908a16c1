/*
 * Reads bar codes from a serial port set up from the station configuration and passes each
 * complete read on to the point-of-sale. The constructor builds the port and the RcvTask only when
 * a configuration value equals 1, and iniciaThread must then be called to start listening;
 * finaliza closes the port. Printable bytes collect in a buffer until the configured terminator
 * arrives. The read is then sent either as Robot keystrokes or, through the Swing thread, to the
 * input panel, depending on the habilitado and enviaParaBufferTeclado flags. The lock object
 * serializes buffer access between the serial callback and the Swing runnable.
 */
package Sistema.Periferico;

import Serialio.SerInputStream;
import Serialio.SerialConfig;
import Serialio.SerialPortLocal;
import Serialio.SnoopInputStream;
import Serialio.SnoopLoop;
import Serialio.SnoopLoopListener;

import Sistema.Control.PdvControl;
import Sistema.RN.CateriraDigital.ParametrosCarteiraDigital;
import Sistema.RN.Operacao.DescontoAcrescimoFinalizador;
import Sistema.RN.Operacao.ProcessamentoOperacao;
import Sistema.Remoto.Model.Conveniado;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.IOException;

/**
 * Leitor de código de barras ligado a uma porta serial.
 */
public class LeitorCodigoBarrasSerial
{
	private PdvControl pdvControl;
	private SerialPortLocal sp;
	private RcvTask rcv;
    private boolean habilitado;
    /**
     * True only after both the serial port and the RcvTask were created; finaliza relies on it to
     * skip closing a port that was never opened.
     */
    private boolean ativado;//esta ativado na configuracao
    /**
     * Read from configuration as an int and cast to char; each incoming byte is cast to char and
     * compared against it.
     */
    private char caracterFimLeitura;
    private Robot robot;
    private boolean enviaParaBufferTeclado;
    /**
     * Guards the buffer and the delivery decision, shared by snoopLoopEvent and the runnable it
     * posts to the Swing thread.
     */
    private Object lock = new Object();

    /**
     * Construtor da classe LeitorCodigoBarrasSerial.
     * @param pdvControl
     */
	public LeitorCodigoBarrasSerial(PdvControl pdvControl)
	{
		this.pdvControl = pdvControl;
        this.ativado = false;
        this.habilitado = false;
        this.enviaParaBufferTeclado=false;

		// Returning here leaves sp and rcv null and ativado false, so iniciaThread and finaliza do
		// nothing; no Robot is created either.
		if (pdvControl.getConfiguracao().getInt(Conveniado.decodifica("")) != 1) {
            return; //Leitor de código de barras não foi acionado na configuração da estação
        }
		try
		{
			SerialConfig config = new SerialConfig(pdvControl.getConfiguracao().getString(ProcessamentoOperacao.decodifica("")));
			config.setBitRate(pdvControl.getConfiguracao().getInt(Conveniado.decodifica("")));
			config.setParity(pdvControl.getConfiguracao().getInt(ProcessamentoOperacao.decodifica("")));
			config.setDataBits(pdvControl.getConfiguracao().getInt(Conveniado.decodifica("")));
			config.setStopBits(pdvControl.getConfiguracao().getInt(ProcessamentoOperacao.decodifica("")));
            caracterFimLeitura=(char)pdvControl.getConfiguracao().getInt(Conveniado.decodifica(""));
			sp = new SerialPortLocal(config);
			// If the port number is -1, the RcvTask constructor throws UnicoException, which the
			// catches below do not handle, so it escapes this constructor.
			rcv = new RcvTask(sp);
			this.ativado = true;
        }
        catch(IllegalArgumentException eParams)
		{
            pdvControl.getLog().escreve("", ProcessamentoOperacao.decodifica("") + eParams.getMessage());
			pdvControl.exibeMensagem(Conveniado.decodifica(""), ProcessamentoOperacao.decodifica(""));
        }
        catch(IOException eIO)
        {
            pdvControl.getLog().escreve("", Conveniado.decodifica("") + eIO.getMessage());
			pdvControl.exibeMensagem(ProcessamentoOperacao.decodifica(""), Conveniado.decodifica(""));
        }
        // Runs whether or not serial setup succeeded, since the failures above are only logged and
        // shown.
        try {
            this.robot = new Robot();
        } catch (AWTException e) {
            pdvControl.getLog().escreve("", ProcessamentoOperacao.decodifica("") + e.getMessage());
            pdvControl.exibeMensagem(Conveniado.decodifica(""), ProcessamentoOperacao.decodifica(""));
        }
	}

    /**
     * Método para iniciar o Thread da classe entrada do leitor de cód. de barras.
     */
    public void iniciaThread()
    {
        // rcv is null when the reader is disabled or setup failed, so this call is then a no-op.
        if(rcv!=null) {
            rcv.start();
        }
    }

    /**
     * Método que avisa a classe de LeitorCodigoBarrasSerial que pode levar o códido cód. de barras para a painel de entrada e saída.
     * @param value
     */
    public void setHabilitado(boolean value){
        this.habilitado = value;
    }
    class RcvTask extends Thread implements SnoopLoopListener
	{
		protected SerialPortLocal port;
		protected SnoopLoop spy = null;
		StringBuffer buffer=new StringBuffer("");
		
		/**
		 * Construtor do RcvTask.
		 * @param portIn
		 */
		RcvTask(SerialPortLocal portIn)
		{
			try
			{
				if (portIn.getPortNum() == -1)
					{
						throw new UnicoException(
							DescontoAcrescimoFinalizador.decodifica(""),
							ParametrosCarteiraDigital.decodifica(""));
						
					}
				else
					{
						port = portIn;
						// The SnoopLoop is built with this task as listener, so bytes read from
						// the port arrive in snoopLoopEvent.
						spy =
							new SnoopLoop(
								this,
								new SnoopInputStream(new SerInputStream(port)), 100);
					}
			}
			catch (IOException e)
			{
				throw new UnicoException(DescontoAcrescimoFinalizador.decodifica(""),e);
			}

		}
		/**
		 * Método que espera por informações no buffer.
		 */
		@Override
		public void run()
		{
			spy.setDataDiscard(false);
			try
			{
				// Never exits normally; the first IOException or InterruptedException is rethrown
				// as UnicoException and ends the thread.
				while (true)
					spy.waitFor(1, 50000);
			}
			catch (IOException | InterruptedException e)
			{
				throw new UnicoException(ParametrosCarteiraDigital.decodifica(""),e);
			}
		}
		/**
		 * Evento chamado quando um novo byte chega na porta serial
		 * enquanto o spy estah ouvindo.
		 */
		@Override
		public void snoopLoopEvent(byte[] buf, int nbytes)
		{
            synchronized (lock) {
                    for (int i = 0; i < nbytes; i++) {
                        char c;
                        // Example: bytes '7', '8', '9' followed by the terminator leave "789" in
                        // the buffer, which is then delivered if delivery is enabled.
                        if ((c = (char) buf[i]) == caracterFimLeitura)
                        {
                            if(habilitado || enviaParaBufferTeclado) {
                                String entradaLeitor = buffer.toString();
                                pdvControl.getLog().escreve("", entradaLeitor);
                                // Polls every 100 ms while the keyboard is blocked, holding the
                                // lock, so no further bytes are processed until it is released.
                                while (pdvControl.isTecladoBloqueado()) {
                                        Util.espera(100);
                                }
                                if (enviaParaBufferTeclado) {
                                    // Each character is pressed using its extended key code with a
                                    // 10 ms pause, then Enter ends the entry.
                                    for (int k = 0; k < buffer.length(); k++) {
                                        robot.keyPress(KeyEvent.getExtendedKeyCodeForChar(buffer.charAt(k)));
                                        Util.espera(10);
                                    }
                                    robot.keyPress(KeyEvent.VK_ENTER);
                                } else {
                                    // When the panel's entry type is 7, the read is not delivered
                                    // and only the buffer reset below applies.
                                    if (pdvControl.getPainelEntradaSaida().getTipoEntrada() != 7) {
                                        javax.swing.SwingUtilities.invokeLater(
                                            () -> {
                                                // This runs later on the Swing thread, so habilitado
                                                // is checked again under the lock; the captured
                                                // entradaLeitor string is used, not the live buffer.
                                                synchronized (lock) {
                                                    if (habilitado) {
                                                        try {
                                                            pdvControl.requisitaEntradaDados(entradaLeitor, false);
                                                        } catch (UnicoMensagemUsuarioException e) {
                                                            pdvControl.getLog().escreveErro("", e);
                                                        }
                                                        buffer = new StringBuffer();
                                                    }
                                                }
                                            }
                                        );
                                    }
                                }
                            }
                            // Reset on every terminator, whether or not the read was delivered, so
                            // data read while disabled is discarded.
                            buffer = new StringBuffer("");
                    }
                    else if(c>=32 && c<=127)
                        {
                            // Only characters 32 to 127 are kept; control bytes such as CR or LF
                            // are dropped unless they are the terminator, and negative bytes cast
                            // to char fall outside the range.
                            buffer.append(c);
                        }
                }
            }
		}
	}
    /**
     * Finaliza a porta serial.
     */
	public void finaliza() {
        try
		{
            // When not activated sp is null, so returning here avoids calling close on it.
            if (!ativado){
                return;
            }
            sp.close();
		}
		catch (IOException e)
		{
            // A close failure is rethrown as an unchecked UnicoException to the caller.
            throw new UnicoException(Conveniado.decodifica(""),e);
		}
	}
	/**
	 * Indica se é para enviar os dados de leitura para o buffer do teclado, ou direto para tela.
	 * @return
	 */
	public boolean isEnviaParaBufferTeclado() {
		return enviaParaBufferTeclado;
	}
	
	/**
	 * Indica se é para enviar os dados de leitura para o buffer do teclado, ou direto para tela.
	 * @param enviaParaBufferTeclado
	 */
	public void setEnviaParaBufferTeclado(boolean enviaParaBufferTeclado) {
		this.enviaParaBufferTeclado = enviaParaBufferTeclado;
	}

}
