/*
 * Product photo: the image content in the Foto string, with its format and its cover flag as
 * enums.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.tos;

import br.telnerio.commons.modulo.c3po.ecommerce.enums.CapaFoto;
import br.telnerio.commons.modulo.c3po.ecommerce.enums.FormatoFoto;

/**
 * Foto do produto, em base64.
 */
public class Foto {

	public FormatoFoto Formato;
	public String Foto;
	public CapaFoto IsCapa;
}
