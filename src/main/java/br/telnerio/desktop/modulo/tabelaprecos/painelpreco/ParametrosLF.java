/*
 * Holds the price panel's look as public mutable fields with built-in defaults. Nothing here
 * checks the values; any code holding the instance can overwrite them, and readers see the last
 * assignment.
 */
package br.telnerio.desktop.modulo.tabelaprecos.painelpreco;

import java.awt.Color;
import java.awt.Image;

/**
 * Aparência (cores, imagem de fundo e tamanhos de fonte) do painel de preços, montada a partir
 * do tema do PDV e da configuração do painel.
 */
public class ParametrosLF {

	/**
	 * Defaults apply until replaced, e.g. table rows start as WHITE and LIGHT_GRAY.
	 */
	public Color BackgroundCabecalho = Color.DARK_GRAY;
	public Color BackgroundRodape = Color.DARK_GRAY;
	public Color BackgroundCentro = Color.WHITE;
	public Color BackgroundTabela = Color.WHITE;
	public Color BackgroundLinhaATabela = Color.WHITE;
	public Color BackgroundLinhaBTabela = Color.LIGHT_GRAY;
	public Color BackgroundCabecalhoTabela = Color.GRAY;
	public Color BackgroundLinhaProdutoPromocao = Color.YELLOW;

	public Color ForegroundTitulo = Color.WHITE;
	public Color ForegroundMarquee = Color.WHITE;
	public Color ForegroundLinhasTabela = Color.BLACK;
	public Color ForegroundCabecalhoTabela = Color.WHITE;
	public Color ForegroundLinhaProdutoPromocao = Color.BLACK;
	public Color ForegroundSenha = Color.BLACK;

	public Color BordaLinhasTabela = Color.GRAY;
	public Color BordaSenha = Color.BLACK;

	/** Imagem de fundo do centro do painel; sem ela, só a cor de fundo. */
	public Image ImagemCentro;
	/** Opacidade (0 a 255) do fundo do centro. */
	public int AlphaCentro = 255;

	/**
	 * Sizes are float, the type Font.deriveFont(float) takes for a point size.
	 */
	public float TamanhoFonteTabelaProdutos = 24f;
	public float TamanhoFonteTituloTabela = 28f;
}
