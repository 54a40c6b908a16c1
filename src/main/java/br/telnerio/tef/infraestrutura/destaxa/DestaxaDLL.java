/*
 * Names the native library file: the .so build on Linux, the .dll build elsewhere.
 */
package br.telnerio.tef.infraestrutura.destaxa;

import br.telnerio.tef.domain.port.NomeDLL;

class DestaxaDLL implements NomeDLL {
    @Override
    public String getNome() {
        if (isLinux()) {
            return "libdll-integracao-tef.so";
        }
        return "libdll-integracao-tef.dll";
    }
}
