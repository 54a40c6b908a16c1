/*
 * Two constants select the field shown; declaration order fixes their ordinals.
 */
package br.telnerio.desktop.modulo.pvdav.ww;

/**
 * Campo do item do DAV que o renderizador de texto mostra.
 */
public enum EnumCampoRenderer {
	BRINDE,
	ENDERECO
}
