/*
 * Callback contract through which the card panels read the selected branch and ask for the
 * relation panel to be filtered.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.domain.pojo.Filial;

public interface AdministradoraCartaoListener
{
	Filial getFilial();

	void filtrarAdministradora(Long id);
	
	void filtrarInativos(boolean filtrar);
}
