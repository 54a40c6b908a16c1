package br.telnerio.desktop;

import br.telnerio.commons.domain.pojo.Cep;

/**
 * Listener para a Acao CEP post Selecao de Escolha
 */
@FunctionalInterface
public interface AcaoSelecaoCEPListener {
    
    void aposSelecao(Cep cep, boolean teclado);
    
}
