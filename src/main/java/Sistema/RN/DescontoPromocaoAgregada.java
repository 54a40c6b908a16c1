/*
 * Declares what an aggregated-promotion discount provides: lancar maps a list of
 * ItemDescontoAplicada to a list of DescontoAplicado, and isLancarDescontos returns a boolean
 * flag.
 */
package Sistema.RN;

import Sistema.RN.Model.DescontoAplicado;
import Sistema.RN.Model.ItemDescontoAplicada;

import java.util.List;

public interface DescontoPromocaoAgregada {

    List<DescontoAplicado> lancar(List<ItemDescontoAplicada> listItemDescontoAplicada);

    boolean isLancarDescontos();
}
