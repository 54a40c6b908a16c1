/*
 * A desktop entry tied to a licensed module; it is active only when a module is set and
 * ModuloManager reports it active, so a null module means inactive.
 */
package br.telnerio.desktop.sistema;

import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;

public interface InterfaceModuloDesktop extends InterfaceModuloFuncionalidadeDesktop {

	public Modulo getModulo();

	@Override
	default public boolean isAtivo() {
		if ((getModulo() != null) && (ModuloManager.getInstance().isAtivo(getModulo()))) {
			return true;
		}
		return false;
	}

}
