/*
 * Picks the native Sitef library file name: the .so on Linux, otherwise the 64- or 32-bit DLL by
 * system architecture.
 */
package br.telnerio.tef.infraestrutura.sitef;

import br.telnerio.tef.domain.port.NomeDLL;

class SitefDLL implements NomeDLL {
    @Override
    public String getNome() {
        if (isLinux()) {
            return "libclisitef.so";
        } else {
            return isArquiteturaSistema64() ? "CliSiTef64I.dll" : "CliSiTef32I.dll";
        }
    }
}
