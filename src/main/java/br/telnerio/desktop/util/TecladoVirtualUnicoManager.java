/*
 * Holds one shared virtual keyboard and the two flags deciding whether it may appear.
 * utilizaTecladoVirtual gates every habilitar method. habilitarTecladoVirtualViaComponente adds a
 * second gate for the via-componente variant. The Component overload always replaces the keyboard
 * with a new one that has no listener. The Point overload reuses the current keyboard and
 * re-applies the listener, so setListener must be called before it to take effect.
 */
package br.telnerio.desktop.util;

import br.telnerio.desktop.UnicoNumberField;

import java.awt.Component;
import java.awt.Point;

public class TecladoVirtualUnicoManager {

	private static TecladoVirtualUnicoManager instancia =	null;

	private TecladoVirtualUnico tecladoUnico	= null;
	private boolean utilizaTecladoVirtual;
	private boolean habilitarTecladoVirtualViaComponente;
	private TecladoVirtualListener listener;

	
	/**
	 * Created on the first call and returned unchanged afterwards.
	 */
	public static TecladoVirtualUnicoManager getInstance(){	
		if (instancia==null){
			instancia = new TecladoVirtualUnicoManager();
		}
		return instancia;
	}

	
	public boolean isUltilizaTecladoVirtual() {
		return utilizaTecladoVirtual;
	}
	public void setUtilizaTecladoVirtual(boolean utilizaTecladoVirtual) {
		this.utilizaTecladoVirtual = utilizaTecladoVirtual;
	}

	public void setListener(TecladoVirtualListener listener) {
		this.listener = listener;
	}
	
	public void habilitarTecladoVirtual(Component compoente){
		if (utilizaTecladoVirtual){
			// A UnicoNumberField gets the numeric keyboard; any other component gets the
			// alphanumeric one.
			boolean alfaNumerico = !(compoente instanceof UnicoNumberField);
			this.tecladoUnico = new TecladoVirtualUnico(null);
			this.tecladoUnico.setComponent(compoente);
			// getLocationOnScreen requires the component to be showing, and the keyboard opens at
			// its top-left screen corner.
			this.tecladoUnico.habilita(alfaNumerico , false, true, compoente.getLocationOnScreen().x, compoente.getLocationOnScreen().y);
		}
	}
	
	public void habilitarTecladoVirtualViaComponente(boolean alfaNumerico , boolean alterarFoco , boolean deslocXMais , Point point ,int nrTotalCampos){
		if (habilitarTecladoVirtualViaComponente){
			 this.habilitarTecladoVirtual( alfaNumerico ,  alterarFoco ,  deslocXMais ,  point , nrTotalCampos);
		}
	}
	
	public void habilitarTecladoVirtual(boolean alfaNumerico , boolean alterarFoco , boolean deslocXMais , Point point ,int nrTotalCampos){
		if (utilizaTecladoVirtual){
			// Reuses an existing keyboard, including one created by the Component overload. The
			// current listener replaces the null given there.
			if (this.tecladoUnico == null){
				this.tecladoUnico = new TecladoVirtualUnico(listener);
			} else {
				this.tecladoUnico.setListener(listener);
			}
			this.tecladoUnico.habilita(alfaNumerico , alterarFoco, deslocXMais, point.x, point.y, nrTotalCampos);
		}
	}
	
	public void desabilitarTecladoVirtual(){
		// Does nothing if no keyboard has been created yet.
		if(this.tecladoUnico != null){
			this.tecladoUnico.desabilita();
		}
	}

	public void setHabilitarTecladoVirtualViaComponente(boolean setHabilitaTecladoVirtualViaComponente) {
		this.habilitarTecladoVirtualViaComponente = setHabilitaTecladoVirtualViaComponente;
	}
	
	public TecladoVirtualUnico getTecladoUnico() {
		return tecladoUnico;
	}
}
