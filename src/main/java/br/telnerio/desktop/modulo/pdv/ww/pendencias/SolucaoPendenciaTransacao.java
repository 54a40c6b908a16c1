/*
 * Base window for resolving one pending record. It keeps that record and loads the full operation
 * it refers to, giving both to subclasses for their save logic.
 */
package br.telnerio.desktop.modulo.pdv.ww.pendencias;

import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.pafecf.PendenciaProcessamento;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

/**
 * Transacao generica para permitir resolver uma pendencia com acesso as OPERACOES + ITENS
 */
public abstract class SolucaoPendenciaTransacao<E extends SolucaoPendenciaView> extends JanelaTransacao<E> {

    private PendenciaProcessamento pendencia;
    private Operacao operacao;

    public SolucaoPendenciaTransacao(String titulo, PendenciaProcessamento pendencia) {
        super(titulo, XorStringDecoderA.decode(""));
        // Asks the window to close once a save succeeds.
        setFecharAoGravar(true);
        this.pendencia = pendencia;
        // The operation is loaded once, so subclass constructors can call getOperacao right after
        // super(...).
        this.operacao = OperacaoRN.getInstance().buscarOperacaoCompletaPorId(pendencia.getIdOperacao());
    }

    public PendenciaProcessamento getPendencia() {
        return pendencia;
    }

    public Operacao getOperacao() {
        return operacao;
    }
}
