package br.telnerio.tef.infraestrutura.elgin;

import br.telnerio.tef.domain.port.NomeDLL;

/**
 * Responsável por mapear o nome da DLL para o TEF Elgin ser carregado. Encapsula este valor, fazendo com que o resto da aplicação
 * não conheça este nome.
 */
class ElginTefDLL implements NomeDLL {

    @Override
    public String getNome() {
        // This path is handed to CarregaDLL, which loads the library for the JNA interface.
        return "/Elgin/TEF/E1_Tef01.dll";
    }
}
