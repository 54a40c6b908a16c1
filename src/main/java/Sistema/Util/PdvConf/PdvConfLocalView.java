/*
 * Window for a single terminal's settings. The controller sees both the local and the global
 * model, but the save request carries only the local model together with the terminal number and
 * branch.
 */
package Sistema.Util.PdvConf;

import Sistema.Model.ControlePdv;
import Sistema.RN.SelfCheckout.LogoutSelfCheckout;
import Sistema.Remoto.ClientPdv;

import bemajava.BemaInteger;

import evdemex.dto.pdv.BuscaConfiguracaoPdvResponse;
import evdemex.dto.pdv.GravaConfiguracaoPdvRequest;
import evdemex.view.pdvconf.PdvConfControleLocal;

public class PdvConfLocalView extends AbstractPdvConfView<PdvConfControleLocal> {

    private final BuscaConfiguracaoPdvResponse response;
    private final ControlePdv controlePdv;

    public PdvConfLocalView(BuscaConfiguracaoPdvResponse response, ClientPdv clientPdv) {
        // The global model is passed alongside the local one, yet getRequest never includes it, so
        // only local values are saved through this view.
        super(new PdvConfControleLocal(response.getModelLocal(), response.getModelGlobal()), clientPdv);
        this.response = response;
        controlePdv = getPC().getConfiguracao().getControlePdv();
        
        setTitle(new StringBuilder()
                .insert(0, BemaInteger.decodeText(""))
                .append(controlePdv.getNumero())
                .append(LogoutSelfCheckout.decodeXorString(""))
                .append(controlePdv.getFilial()).toString());
    }

    @Override
    public GravaConfiguracaoPdvRequest getRequest() {
        GravaConfiguracaoPdvRequest req = new GravaConfiguracaoPdvRequest();
        req.setModelLocal(response.getModelLocal());
        req.setPdv(controlePdv.getNumero());
        req.setFilial(controlePdv.getFilial());
        return req;
    }

    @Override
    public boolean isBasePdv() {
        return response.isBasePdv();
    }

}
