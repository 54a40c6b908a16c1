/*
 * Window for the branch-wide configuration. The controller works on the global model only, the
 * title carries the branch alone, and the save request holds the global model with the branch but
 * no terminal number.
 */
package Sistema.Util.PdvConf;

import Sistema.Model.ControlePdv;
import Sistema.RN.Operacao.VendeItemSelfCheckout;
import Sistema.Remoto.ClientPdv;

import evdemex.dto.pdv.BuscaConfiguracaoPdvResponse;
import evdemex.dto.pdv.GravaConfiguracaoPdvRequest;
import evdemex.view.pdvconf.PdvConfControleGlobal;

public class PdvConfGlobalView extends AbstractPdvConfView<PdvConfControleGlobal> {

    private final BuscaConfiguracaoPdvResponse response;
    private ControlePdv controlePdv;

    public PdvConfGlobalView(BuscaConfiguracaoPdvResponse response, ClientPdv clientPdv) {
        super(new PdvConfControleGlobal(response.getModelGlobal()), clientPdv);
        this.response = response;
        controlePdv = getPC().getConfiguracao().getControlePdv();
        
        setTitle(new StringBuilder()
                .insert(0, VendeItemSelfCheckout.unscrambleText(""))
                .append(controlePdv.getFilial()).toString());
    }

    @Override
    public GravaConfiguracaoPdvRequest getRequest() {
        GravaConfiguracaoPdvRequest req = new GravaConfiguracaoPdvRequest();
        req.setModelGlobal(response.getModelGlobal());
        req.setFilial(controlePdv.getFilial());
        return req;
    }

    @Override
    public boolean isBasePdv() {
        // The base-terminal flag comes from the fetched response, not from the edited model.
        return response.isBasePdv();
    }

}
