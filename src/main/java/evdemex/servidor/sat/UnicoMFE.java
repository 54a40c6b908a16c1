/*
 * Runs the same equipment calls as UnicoSAT through the given library, only naming a different
 * emitter in messages.
 */
package evdemex.servidor.sat;

import evdemex.SATDLL;

import unnamed.XorStringDecoderB;

// Módulo Fiscal Eletrônico (MF-e, Ceará): mesmas funções do SAT, pela biblioteca do MF-e
public class UnicoMFE extends UnicoSAT {

    public UnicoMFE(SATDLL dll, String codigoAtivacao) {
        super(dll, codigoAtivacao);
    }

    @Override
    public String getNomeEmissor() {
        return XorStringDecoderB.decode("");
    }
}
