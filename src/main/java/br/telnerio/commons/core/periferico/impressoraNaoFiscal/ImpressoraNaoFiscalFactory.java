/*
 * Maps a ModeloImpressoraNaoFiscal, or its constant name, to a new driver instance on every call.
 * Models without a driver raise a user-facing exception.
 */
package br.telnerio.commons.core.periferico.impressoraNaoFiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import unnamed.XorStringDecoderB;

/**
 * Cria o driver da impressora não fiscal pelo modelo configurado.
 */
public final class ImpressoraNaoFiscalFactory {

    private ImpressoraNaoFiscalFactory() {
    }

    public static ImpressoraNaoFiscal getImpressora(ModeloImpressoraNaoFiscal modelo) throws UnicoMensagemUsuarioException {
        if (modelo == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        switch (modelo) {
            case PDF:
                return new ImpressoraNaoFiscalPDF();
            case EVADIN:
                return new ImpressoraNaoFiscalEvadin();
            // These ESC/POS-style models all share the Elgin Vox driver.
            case ELGIN_VOX:
            case ESCPOS_32:
            case ESCPOS_48:
            case PRINT_ID_TOUCH:
                return new ImpressoraNaoFiscalElginVox();
            default:
                // Reached by SMART_POS and TELLEVIA, the models that have no case here.
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + modelo.name());
        }
    }

    /** Driver pelo nome do modelo. */
    public static ImpressoraNaoFiscal getImpressora(String modelo) throws UnicoMensagemUsuarioException {
        // Enum.valueOf needs the exact constant name. An unknown name throws
        // IllegalArgumentException and null throws NullPointerException, not the user exception.
        return getImpressora(ModeloImpressoraNaoFiscal.valueOf(modelo));
    }
}
