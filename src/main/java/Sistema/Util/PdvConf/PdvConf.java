/*
 * Starts the configuration tool. A command-line token decides whether the bundled jar is extracted
 * and whether demo-jar mode is set. Then an extra jar is added to the class path, the theme and
 * global settings are applied, and the configuration window opens only when the token is present
 * or the password check passes.
 */
package Sistema.Util.PdvConf;

import Sistema.Periferico.Monitoramento.ProvedorMonitoramentoFactory;
import Sistema.Tef.Elgin.ElginTefColeta;
import Sistema.View.Pdv;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.ConfiguraJspWin;
import br.telnerio.commons.core.util.JarClassLoader;
import br.telnerio.desktop.aparencia.TemaFactory;
import br.telnerio.desktop.util.ExtratorEvdeMexJar;

import java.util.Arrays;

public class PdvConf {

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        boolean noCheckSum = false;
        if (args != null && args.length > 0) {
            for (String arg : args) {
                if (arg.equals(ProvedorMonitoramentoFactory.decodeXorText(""))) {
                    noCheckSum = true;
                }
            }
        }
        
        // Extraction and the demo-jar flag below both follow the same noCheckSum value, so they
        // are switched on or off together.
        if(!noCheckSum){
            ExtratorEvdeMexJar.extrair();
        }
        
        JarClassLoader.addJarToClassPatch(ElginTefColeta.decodeColetaText(""));
        
        Pdv.setPdvDemoJar(!noCheckSum);
        
        // Define tema a ser usado
        AbstractTema.setInstance(TemaFactory.getTema());

        UnicoSistema.setPlus(true);
        
        ConfiguraJspWin.configurar();
        
        // Because of short-circuit evaluation, PdvConfSenhaView.isSenhaOk is never called when the
        // token is among the arguments.
        if((args != null && Arrays.asList(args).contains(ProvedorMonitoramentoFactory.decodeXorText(""))) || PdvConfSenhaView.isSenhaOk()){
            PdvConfJanela janela = new PdvConfJanela();
            janela.setVisible(true);
        }
    }
    
    
}
