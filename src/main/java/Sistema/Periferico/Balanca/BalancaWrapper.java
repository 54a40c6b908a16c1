/*
 * Gives callers one interface over two scale back ends taken from the PdvControl singleton. The
 * UnicoBalanca from the commons library is used when pc.getUnicoBalanca() is non-null, and
 * otherwise the local Balanca is used. Each setter forwards to whichever of the two applies.
 */
package Sistema.Periferico.Balanca;

import Sistema.Control.PdvControl;

import br.telnerio.commons.core.periferico.balanca.UnicoBalanca;
import br.telnerio.commons.core.periferico.balanca.UnicoBalancaListener;

public class BalancaWrapper
{
    private Balanca balanca;
    private UnicoBalanca unicoBalanca;
    private PdvControl pc;

    public BalancaWrapper()
    {
        this(true);
    }

    /**
     * UnicoBalanca reading options are fixed here, with a 200 buffer size, a 100 read time and
     * whole-frame capture, and only continuaEnviandoPeso comes from the caller.
     */
    public BalancaWrapper(boolean continuaEnviandoPeso)
    {
        pc = PdvControl.getPdvControl();
        balanca = pc.getBalanca();
        unicoBalanca = pc.getUnicoBalanca();
        if (unicoBalanca != null)
        {
            unicoBalanca.setContinuaEnviandoPeso(continuaEnviandoPeso);
            unicoBalanca.setCapturarFrameDeUmaVez(true);
            unicoBalanca.setTamanhoBuffer(200);
            unicoBalanca.setTempoLeitura(100);
        }
    }

    public void enviaPeso(boolean enviar)
    {
        if (unicoBalanca != null)
        {
            unicoBalanca.setEnvia(enviar);
        }
        else
        {
            // This branch relies on pc.getBalanca() being non-null whenever no UnicoBalanca
            // exists.
            balanca.enviaPeso(enviar);
        }
    }

    public void setListener(UnicoBalancaListener listener)
    {
        if (unicoBalanca != null)
        {
            unicoBalanca.setListener(listener);
        }
        else
        {
            balanca.setListener(listener);
        }
    }

    public void setCasasDecimais(int casasDecimais)
    {
        if (unicoBalanca != null)
        {
            unicoBalanca.setCasasDecimais(casasDecimais);
        }
        else
        {
            balanca.setCasasDecimais(casasDecimais);
        }
    }

    public boolean isBalancaConfigurada()
    {
        // A BalancaDummy counts as no scale, so the result is true only for a UnicoBalanca or a
        // non-dummy Balanca.
        if (unicoBalanca != null || (balanca != null && !(balanca instanceof BalancaDummy)))
        {
            return true;
        }
        return false;
    }
}
