/*
 * Prints the technical report through the parent service-order printing unchanged. The only
 * difference is the constructor flag.
 */
package br.telnerio.commons.modulo.ordemservico.impressao;

import br.telnerio.commons.core.sistema.Sessao;

/**
 * Impressao do laudo tecnico da ordem de servico (modelo de impressao do tipo LAUDO_TECNICO): usa os mesmos blocos
 * (corpo da ordem e itens) e variaveis da impressao da ordem de servico; o layout vem do modelo escolhido. Nao ha
 * impressao DEFAULT do laudo, por isso nao segue a regra do PAF-ECF.
 */
public class ImpressaoLaudoTecnico extends ImpressaoOrdemServico {

    /**
     * Forwards the session and always passes false as the parent's second argument.
     */
    public ImpressaoLaudoTecnico(Sessao sessao) {
        super(sessao, false);
    }
}
