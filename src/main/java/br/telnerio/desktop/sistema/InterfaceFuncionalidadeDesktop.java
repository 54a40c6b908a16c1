/*
 * A desktop entry tied to one licensed feature; it counts as active exactly when
 * FuncionalidadeManager reports that feature active.
 */
package br.telnerio.desktop.sistema;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;

public interface InterfaceFuncionalidadeDesktop extends InterfaceModuloFuncionalidadeDesktop {


	public Funcionalidade getFuncionalidade();


	@Override
	default public boolean isAtivo() {
		return FuncionalidadeManager.getInstance().isAtiva(getFuncionalidade());
	}

}
