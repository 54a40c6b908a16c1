/*
 * Talks to a PertoCheck device over a serial port. Each envia writes an ACK byte followed by a
 * frame made of STX, the data, ETX and an LRC byte, and then reads one reply byte. Calls must go
 * in the order inicializa, then envia or recebe, then finaliza, because all of them use the port
 * that inicializa creates. recebe reads one framed reply back.
 */
package Sistema.Periferico.ImpressorasCheque;

import Serialio.SerInputStream;
import Serialio.SerialConfig;
import Serialio.SerialPortLocal;

import Sistema.Model.LinhaCupom;
import Sistema.Remoto.ClientPafFactory;

import br.telnerio.commons.core.execoes.UnicoException;

import java.io.IOException;

public class PertoCheck
{
    private static final char STX = 2;
    private static final char ETX = 3;
    private static final byte ACK = 6;
    /**
     * TIMEOUT is used only by recebe, and the one-byte reads use their own value of 1000.
     */
    private static final int TIMEOUT = 20000;
    private SerialPortLocal sp;
    private SerInputStream spins;

    public boolean inicializa(String porta, int bitrate, int parity, int databits, int stopbits)
    {
        try
        {
            SerialConfig config = new SerialConfig(porta);
            config.setBitRate(bitrate);
            config.setParity(parity);
            config.setDataBits(databits);
            config.setStopBits(stopbits);
            // The method returns true or throws UnicoException, which wraps both
            // IllegalArgumentException and IOException from the serial setup.
            sp = new SerialPortLocal(config);
            return true;
        }
        catch (IllegalArgumentException | IOException e)
        {
            throw new UnicoException(ClientPafFactory.decodeString(""), e);
        }
    }

    public boolean envia(String data)
    {
        boolean ok;
        StringBuffer comando = new StringBuffer();

        comando.append(STX).append(data).append(ETX);        // Monta o byte de LRC
        // The LRC starts at STX and is XORed with every later character, including ETX; e.g. for
        // data "A" the result is 2^65 = 67, then 67^3 = 64.
        int lrc = comando.charAt(0);
        int y = 1;
        int tamanhoBufferComando = y;
        while (tamanhoBufferComando < comando.length())
        {
            lrc ^= comando.charAt(y++);         // Calcula xor de todos os outro bytes
            tamanhoBufferComando = y;
        }
        comando.append((char) lrc);             // Coloca o lrc no comando
        try
        {
            sp.setTimeoutRx(500);
            // The ACK byte precedes every frame on the wire.
            sp.putByte(ACK);
            sp.putString(comando.toString());
            ok = true;
        }
        catch (IOException e)
        {
            ok = false;
        }
        // One reply byte is read and discarded even if the write failed, and an IOException here
        // is thrown as UnicoException.
        recebeUmByte();
        return ok;
    }

    public void finaliza()
    {
        try
        {
            sp.close();
        }
        catch (IOException e)
        {
            throw new UnicoException(LinhaCupom.xorDecode(""), e);
        }
    }

    private void recebeUmByte()
    {
        try
        {
            // A new input stream is created on each call, and the byte read is discarded.
            spins = new SerInputStream(sp);
            spins.setRcvTimeout(1000);
            spins.read();
        }
        catch (IOException e)
        {
            throw new UnicoException(ClientPafFactory.decodeString(""), e);
        }
    }

    public StringBuffer recebe()
    {
        StringBuffer sb = new StringBuffer();
        try
        {
            spins = new SerInputStream(sp);
            spins.setRcvTimeout(TIMEOUT);
            int c;
            // Each STX restarts the buffer and ETX ends the frame, after which the trailing LRC
            // byte is consumed. For example, the bytes x, STX, O, K, ETX, LRC return "OK".
            while ((c = spins.read()) != -1)
            {
                if (c == STX)
                {
                    sb = new StringBuffer();     // Ignora tudo até o STX
                }
                else
                {
                    if (c == ETX)
                    {
                        recebeUmByte();         // Desconsidera o LRC
                        return sb;
                    }
                    else
                    {
                        sb.append((char) c);
                    }
                }
            }
        }
        catch (IOException e)
        {
            throw new UnicoException(LinhaCupom.xorDecode(""), e);
        }
        // null is returned when the stream reports end (-1) before an ETX arrives.
        return null;                                    // Se não receber nada
    }
}
