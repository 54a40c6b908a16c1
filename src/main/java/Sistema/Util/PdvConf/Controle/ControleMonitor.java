/*
 * Fills the consumer-monitor combo with one fixed first entry followed by one numbered entry for
 * each graphics device that MonitorConsumidor reports. The list is built during component
 * initialization, after the base class's own setup.
 */
package Sistema.Util.PdvConf.Controle;

import Sistema.RN.Operacao.CancelaOperacao;
import Sistema.Util.DownloadArquivo;
import Sistema.Util.PdvConf.Aba.MonitorAba;
import Sistema.View.MonitorConsumidor;

import javax.swing.DefaultComboBoxModel;

public class ControleMonitor extends AbstractControle<MonitorAba> {

    public ControleMonitor(MonitorAba aba) {
        super(aba);
    }

    @Override
    protected void inicializaComponentes() {
        super.inicializaComponentes();
        inicializarCmbNumeroMonitorConsumidor();
    }

    /**
     * With three devices the array has four slots: slot 0 gets the fixed entry, and slots 1 to 3
     * get the same prefix followed by 1, 2 and 3. aux starts equal to i and advances with it, so
     * each number matches its slot. With no devices, only the fixed entry remains.
     */
    void inicializarCmbNumeroMonitorConsumidor() {

        //Reserva a primeira posição e uma posição para cada dispositivo gráfico.
        String[] retorno = new String[MonitorConsumidor.listarDispositivosGraficos().length + 1];
        retorno[0] = DownloadArquivo.decodeString("");

        //Adiciona os dispositivos gráficos nas posições seguintes.
        for(int i = 1, aux = i; i < retorno.length; aux++, i++)
            retorno[i] = CancelaOperacao.xorDecodeText("") + aux;

        getAba().getCmbNumeroMonitorConsumidor().setModel(new DefaultComboBoxModel<>(retorno));

    }

}
