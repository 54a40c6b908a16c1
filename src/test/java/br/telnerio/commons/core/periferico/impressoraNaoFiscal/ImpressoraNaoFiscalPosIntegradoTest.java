/*
 * Tests ImpressoraNaoFiscalPosIntegrado through a subclass shaped like the point-of-sale printer.
 * Its imprimir overloads call each other, and its finaliza records the buffered text before
 * handing over to the parent. One test shows that a single print delivers only a line break. The
 * other shows that finaliza fails with UnicoMensagemUsuarioException when text is pending and
 * there is no POS channel.
 */
package br.telnerio.commons.core.periferico.impressoraNaoFiscal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import org.junit.jupiter.api.Test;

class ImpressoraNaoFiscalPosIntegradoTest {

    // como a impressora do PDV (ImpressoraNaoFiscalPosIntegradoPDV.enviarImpressao): põe o seu cabeçalho e entrega ao pai
    private static class ImpressoraPdv extends ImpressoraNaoFiscalPosIntegrado {
        private String entregue;

        ImpressoraPdv() {
            // The parent gets null; the second test relies on this to leave no POS channel to send
            // to.
            super(null);
            setCabecalho(new String[] { "LOJA" });
        }

        @Override
        public void imprimir(String conteudo, boolean imprimirCabecalho) throws UnicoMensagemUsuarioException {
            // super skips this class's one-argument override, which would call straight back into
            // this method.
            super.imprimir(conteudo);
        }

        @Override
        public void imprimir(String conteudo) throws UnicoMensagemUsuarioException {
            imprimir(conteudo, true);
        }

        @Override
        public void finaliza() throws UnicoMensagemUsuarioException {
            // Read before the parent's finaliza runs, so the check sees the content as it is
            // handed over.
            entregue = getConteudo();
            super.finaliza();
        }
    }

    @Test
    void oTextoDaImpressoraDoPdvEMontadoUmaVezSemOCabecalhoDoPaiEUmCorteSoNaoFalha() throws UnicoMensagemUsuarioException {
        ImpressoraPdv impressora = new ImpressoraPdv();
        impressora.imprimir("<IMG>logo");
        // Neither the <IMG> text nor the "LOJA" header appears: only a line break reaches the
        // content.
        assertEquals("\r\n", impressora.entregue);
    }

    @Test
    void textoPendenteSemCanalDePosFazAImpressaoFalhar() {
        ImpressoraPdv impressora = new ImpressoraPdv();
        // Writes text without printing it, so it is still pending when finaliza runs.
        impressora.escreve("TOTAL", null, null, false);
        assertThrows(UnicoMensagemUsuarioException.class, impressora::finaliza);
    }
}
