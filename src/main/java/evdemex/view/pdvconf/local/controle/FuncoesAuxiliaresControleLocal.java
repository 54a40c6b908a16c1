/*
 * Wraps the auxiliary functions tab panel in PanelControle without loading or saving any
 * configuration values itself.
 */
package evdemex.view.pdvconf.local.controle;

import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.local.FuncoesAuxiliaresAbaLocal;

public class FuncoesAuxiliaresControleLocal extends PanelControle<FuncoesAuxiliaresAbaLocal> {

    public FuncoesAuxiliaresControleLocal() {
        super(new FuncoesAuxiliaresAbaLocal());
    }
}
