package Requisitos;

import Sistema.Control.PdvControl;
import Sistema.Model.Configuracao;

import evdemex.ArquiteturaSistema;

public class PafArquitetura {

    PafArquitetura() {
    }

    /**
     * Builds a fresh value on every call from the current configuration, so changes to the mode
     * take effect without restart.
     */
    public static ArquiteturaSistema getIt() {
        return new ArquiteturaSistema(getBancoDados(), getArquiteturaImplantacao());
    }


    /**
     * Mode 0 of Pdv.ModoOperacao always means a local database; Pdv.TipoServidor is read only in
     * the other mode, where 2 selects cloud and any other value internal.
     */
    private static String getBancoDados() {
        Configuracao config = PdvControl.getPdvControl().getConfiguracao();
        int modoOperacao = config.getInt("Pdv.ModoOperacao");
        if (modoOperacao == 0) {
            return "Banco de dados local";
        } else {
            int tipoServidor = config.getInt("Pdv.TipoServidor");
            if (tipoServidor == 2) {
                return "Banco de dados na nuvem";
            } else {
                return "Banco de dados interno";
            }
        }
    }

    private static String getArquiteturaImplantacao() {
        Configuracao config = PdvControl.getPdvControl().getConfiguracao();
        int modoOperacao = config.getInt("Pdv.ModoOperacao");
        // Unlike the database label, the deployment label ignores Pdv.TipoServidor: any nonzero
        // mode is "Interno", so a cloud server still reports internal deployment.
        if (modoOperacao == 0) {
            return "PAF-NFC-e Local";
        } else {
            return "PAF-NFC-e Interno";
        }
    }
}
