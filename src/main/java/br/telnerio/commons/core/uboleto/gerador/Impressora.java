/*
 * Abstract drawing surface for the bill. Subclasses render text, lines, boxes, images, bar codes
 * and QR codes, then hand back the finished file through toStream. The only shared state is a
 * vertical offset that subclasses must apply through y() to every vertical coordinate, so one
 * layout can be drawn at different heights on a page.
 */
package br.telnerio.commons.core.uboleto.gerador;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.io.ByteArrayOutputStream;
import java.net.URL;

/**
 * Superfície onde o boleto é desenhado, em pontos a partir do canto inferior esquerdo da página; o deslocamento
 * vertical soma-se a todas as coordenadas verticais.
 */
public abstract class Impressora {

    /**
     * Starts at 0 and stays in effect until it is set again.
     */
    private int deslocamento;

    public void setDeslocamento(int deslocamento) {
        this.deslocamento = deslocamento;
    }

    /**
     * Example: with an offset of 300, a row at 50 is drawn at 350. Drawing code that bypasses this
     * method ignores the offset.
     */
    protected float y(float linha) {
        return linha + deslocamento;
    }

    public abstract void texto(float coluna, float linha, String texto, Fonte fonte) throws UnicoMensagemUsuarioException;

    /** Texto quebrado em linhas dentro da largura informada, a partir da posição dada. */
    public abstract void textoContinuo(float linha, float coluna, float largura, String texto) throws UnicoMensagemUsuarioException;

    public abstract float getWidthPoint(String texto, Fonte fonte) throws UnicoMensagemUsuarioException;

    public abstract void linha(float coluna1, float linha1, float coluna2, float linha2) throws UnicoMensagemUsuarioException;

    /**
     * Takes two opposite corners, not a position and size.
     */
    public abstract void retangulo(float coluna1, float linha1, float coluna2, float linha2) throws UnicoMensagemUsuarioException;

    /** Linha tracejada de corte, na altura informada, entre as duas colunas. */
    public abstract void corte(float linha, float coluna1, float coluna2) throws UnicoMensagemUsuarioException;

    public abstract void imagem(URL imagem, float coluna, float linha, float largura, float altura, boolean redimensionar)
            throws UnicoMensagemUsuarioException;

    public abstract void imagem(byte[] imagem, float coluna, float linha, float largura, float altura, boolean redimensionar)
            throws UnicoMensagemUsuarioException;

    /** Código de barras intercalado 2 de 5 (o do boleto). */
    public abstract void codigoBarras(float coluna, float linha, String codigo) throws UnicoMensagemUsuarioException;

    /**
     * Like textoContinuo and corte, this takes the vertical position before the horizontal one,
     * the reverse of texto and imagem.
     */
    public abstract void imprimeQRCode(float linha, float coluna, String conteudo, float tamanho) throws UnicoMensagemUsuarioException;

    public abstract void novaPagina() throws UnicoMensagemUsuarioException;

    /** Encerra o documento e devolve o arquivo gerado. */
    public abstract ByteArrayOutputStream toStream() throws UnicoMensagemUsuarioException;
}
