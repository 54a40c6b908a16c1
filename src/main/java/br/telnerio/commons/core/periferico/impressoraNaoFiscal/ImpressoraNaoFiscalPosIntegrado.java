// Stand-in for the integrated POS's print channel (no route a POS reads prints from is here): the text is built, then the print fails as a POS that does not answer.
package br.telnerio.commons.core.periferico.impressoraNaoFiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.PosIntegrado;

import java.awt.image.BufferedImage;
import java.io.File;

import unnamed.XorStringDecoderB;

/**
 * Impressora de um POS integrado: o texto é montado aqui; não há gaveta, guilhotina nem impressão de imagens.
 */
public abstract class ImpressoraNaoFiscalPosIntegrado extends ImpressoraNaoFiscal {

    private PosIntegrado posIntegrado;
    /**
     * Text collected between inicializa and finaliza. escreve and the barcode, QR and cut calls
     * only append to it.
     */
    private final StringBuilder conteudo = new StringBuilder();

    protected ImpressoraNaoFiscalPosIntegrado(PosIntegrado posIntegrado) {
        this.posIntegrado = posIntegrado;
    }

    public PosIntegrado getPosIntegrado() {
        return posIntegrado;
    }

    /** Troca o terminal POS em que a impressão é feita. */
    public void setPosIntegrado(PosIntegrado posIntegrado) {
        this.posIntegrado = posIntegrado;
    }

    /** Texto montado desde a última inicialização. */
    protected String getConteudo() {
        return conteudo.toString();
    }

    @Override
    public ModeloImpressoraNaoFiscal getModeloImpressoraNaoFiscal() {
        // Every subclass reports SMART_POS, whatever terminal it holds.
        return ModeloImpressoraNaoFiscal.SMART_POS;
    }

    /** Texto que a implementação do aplicativo entrega já com o cabeçalho do POS: não leva o cabeçalho de novo. */
    @Override
    public void imprimir(String textoImpressao) throws UnicoMensagemUsuarioException {
        // Builds the text into conteudo through the inherited getBytesImpressao. finaliza then
        // throws if any non-blank text was built, so finalizaImpressao runs only when the print
        // produced nothing but whitespace.
        getBytesImpressao(textoImpressao, false);
        finaliza();
        finalizaImpressao();
    }

    @Override
    public void inicializa(String porta, int baudRate, String opcoes, boolean retirarChecksum) {
        // Port, speed, options and checksum flag are ignored; starting a print only empties the
        // buffer.
        conteudo.setLength(0);
    }

    /**
     * Sem canal de impressão de POS: o texto montado não chega a um POS, e a impressão termina em falha. Só um corte ou
     * linhas em branco pendentes (o corte do fim de getBytesImpressao) não são impressão: a finalização seguinte (a da gaveta,
     * ImpressoraDocumentoEletronico.abreGaveta) não falha por eles.
     */
    @Override
    public void finaliza() throws UnicoMensagemUsuarioException {
        // The check is trimmed, so a buffer holding only line breaks counts as empty.
        boolean comTexto = !conteudo.toString().trim().isEmpty();
        // The buffer is cleared before throwing, so the next finaliza does not report the failed
        // text again.
        conteudo.setLength(0);
        if (comTexto) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    @Override
    public void escreve(String textoImpressao, Fonte fonte, Efeito efeito, boolean acentuado) {
        // Font, effect and accent flag are ignored, and the text is appended as is.
        conteudo.append(textoImpressao);
    }

    @Override
    public void acionaGuilhotinha() {
        // A cut becomes a plain line break.
        conteudo.append(getCrLf());
    }

    @Override
    public void codigoBarras(CodigoBarras codigoBarras, String codigo, int altura) {
        // Symbology and height are ignored; only the code text goes out, on its own line.
        conteudo.append(codigo).append(getCrLf());
    }

    @Override
    public void abreGaveta() {
    }

    @Override
    public void beep() {
    }

    @Override
    public void imprimeBitmap(BufferedImage bimg, boolean centralizado, String[] opcoes) {
    }

    @Override
    public void imprimeBitmap(File file, boolean centralizado, String[] opcoes) {
    }

    @Override
    public void imprimeQRCode(String string, int tamanhoQRCode, String[] opcoes) {
        // The QR content is written as text on its own line.
        conteudo.append(string).append(getCrLf());
    }

    @Override
    public boolean isGavetaAberta() {
        return false;
    }
}
