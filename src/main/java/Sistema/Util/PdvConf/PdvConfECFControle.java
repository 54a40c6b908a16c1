/*
 * Groups the ECF configuration panels over one local model and refreshes those that depend on the
 * printer. The general panel is also kept in a field, because finalizer data is routed to it
 * alone.
 */
package Sistema.Util.PdvConf;

import Sistema.Util.PdvConf.ECF.EcfAliquotaControleLocal;
import Sistema.Util.PdvConf.ECF.EcfGeralControleLocal;
import Sistema.Util.PdvConf.ECF.EcfGerencialControleLocal;
import Sistema.Util.PdvConf.ECF.EcfProgramacaoControleLocal;
import Sistema.Util.PdvConf.ECF.EcfTotalizadorControleLocal;

import java.util.List;

import evdemex.pdvconf.model.FinalizadorPdvConf;
import evdemex.pdvconf.model.PdvConfLocalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.PdvConfControle;

public class PdvConfECFControle extends PdvConfControle<PdvConfLocalModel> implements AtualizaComponentesEcfListener {
    
    private EcfGeralControleLocal geralControle;

    public PdvConfECFControle(PdvConfLocalModel model) {
        super(model);
        // The general panel is handed this controller, which implements
        // AtualizaComponentesEcfListener for the whole group.
        geralControle = new EcfGeralControleLocal(model, this);
        
        add(geralControle);
        add(new EcfGerencialControleLocal(model));
        add(new EcfTotalizadorControleLocal(model));
        add(new EcfAliquotaControleLocal());
        add(new EcfProgramacaoControleLocal());
    }

    public void setFinalizadores(List<FinalizadorPdvConf> finalizadores, String finalHabil) {
        geralControle.setFinalizadores(finalizadores, finalHabil);
    }

    @Override
    public void atualizar() {
        for (PanelControle controle : getControles()) {
            // Panels that are not PanelControleECF are skipped, so adding a panel without
            // ECF-dependent components needs no change here.
            if (controle instanceof PanelControleECF) {
                ((PanelControleECF)controle).atualizarComponentesECF();
            }
        }
    }
    
}
