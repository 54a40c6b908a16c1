package br.telnerio.tef.infraestrutura.auttar;

import br.telnerio.tef.domain.port.NomeDLL;

/**
 * Configura o nome da .dll do client Auttar, de acordo com a arquitetura da máquina (32 ou 64).
 *
 */
class AuttarDLL implements NomeDLL {

    /**
     * The path is relative to the current drive root, so it resolves only when the process runs
     * from the drive where the client is installed.
     */
    @Override
    public String getNome() {
        // Windows 64 bits
        if (isArquiteturaSistema64()) {
            return "/Program Files/Auttar/CTFClient/bin/ctfclient.dll";
        }

        // Windows 32 bits
        return "/Program Files (x86)/Auttar/CTFClient/bin/ctfclient.dll";
    }

}
