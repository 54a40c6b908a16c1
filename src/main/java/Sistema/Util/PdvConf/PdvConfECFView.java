/*
 * Window for one terminal's ECF settings. It builds the ECF controller from the local model of a
 * fetched configuration and titles itself with the terminal number and branch. It hands the
 * enabled finalizers to the general panel, and on close it finalizes and unregisters any fiscal
 * printer, so PdvControl holds none afterwards.
 */
package Sistema.Util.PdvConf;

import Sistema.Control.PdvControl;
import Sistema.ImpressorasFiscais.ImpressoraFiscalInterface;
import Sistema.Model.ControlePdv;
import Sistema.NFCE.DanfeNfceFactory;
import Sistema.Remoto.ClientPdv;
import Sistema.Util.AtualizadorBuildPdv;

import br.telnerio.commons.modulo.pdv.regranegocio.ConfiguracaoPdvRN;
import br.telnerio.desktop.WindowListenerBuilder;

import evdemex.dto.pdv.BuscaConfiguracaoPdvResponse;
import evdemex.dto.pdv.GravaConfiguracaoPdvRequest;
import evdemex.pdvconf.model.PdvConfGlobalModel;

public class PdvConfECFView extends AbstractPdvConfView<PdvConfECFControle> {

    private BuscaConfiguracaoPdvResponse response;
    private ControlePdv controlePdv;
    
    public PdvConfECFView(BuscaConfiguracaoPdvResponse response, ClientPdv clientPdv) {
        super(new PdvConfECFControle(response.getModelLocal()), clientPdv);
        this.response = response;
        controlePdv = getPC().getConfiguracao().getControlePdv();
        
        setTitle(new StringBuilder()
                .insert(0, DanfeNfceFactory.decodeString(""))
                .append(controlePdv.getNumero())
                .append(AtualizadorBuildPdv.decodeText(""))
                .append(controlePdv.getFilial()).toString());
        
        getControle().setFinalizadores(response.getFinalizadores(), getFinalizadoresHabilitados(response.getModelGlobal()));
        
        getControle().atualizar();
        
        addWindowListener(new WindowListenerBuilder().closed(e -> desconectarEcf()).getListener());
    }

    private void desconectarEcf() {
        PdvControl pdvControl = PdvControl.getPdvControl();
        ImpressoraFiscalInterface impressoraFiscal = pdvControl.getImpressoraFiscal();
        // Closing does nothing when no printer is connected. Clearing the reference lets
        // PdvConfConectaECF.conectar create a fresh printer on its next call.
        if(impressoraFiscal != null){
            impressoraFiscal.finaliza();
            pdvControl.setImpressoraFiscal(null);
        }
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

    private String getFinalizadoresHabilitados(PdvConfGlobalModel modelGlobal) {
        // A global model marked as default defers to the value stored through ConfiguracaoPdvRN
        // instead of its own property.
        if(modelGlobal.isPadrao()){
            return ConfiguracaoPdvRN.getInstance().buscarValorPorChave(DanfeNfceFactory.decodeString(""));
        }
        return modelGlobal.getString(AtualizadorBuildPdv.decodeText(""));
    }
}
