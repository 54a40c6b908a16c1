/*
 * Exposes a list of ObjectDialogEscolha items for implementers to supply.
 */
package Sistema.Util;

import br.telnerio.commons.modulo.pdv.ObjectDialogEscolha;

import java.util.List;

public interface InterfaceObjectEscolhaItem {
	List<ObjectDialogEscolha> getItens();
}
